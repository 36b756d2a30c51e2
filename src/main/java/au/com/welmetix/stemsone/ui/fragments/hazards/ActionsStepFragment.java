/*
 * Form step that edits a hazard's free-text action and its list of follow-up actions, writing
 * every change into the HazardDomain held by the base class. The host must call setHazard before
 * the view is created, because setupViews reads the hazard straight away; after recreation the
 * hazard comes back from the saved bundle instead. Actions are kept in two forms at once: Action
 * objects in the adapter for display and HazardActionDomain entries in a local list that is handed
 * to the hazard. Removal goes back through the host activity so it can delete the stored action.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.Action;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.domain.entities.HazardActionDomain;
import au.com.welmetix.stemsone.domain.entities.HazardDomain;
import au.com.welmetix.stemsone.ui.activities.HazardFormActivity;
import au.com.welmetix.stemsone.ui.adapters.ActionsAdapter;
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers;
import au.com.welmetix.stemsone.utils.Utils;
import au.com.welmetix.stemscommon.adapters.StemsListDivider;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

public class ActionsStepFragment extends HazardStepFragment {

    private TextInputEditText actionInputControl;
    private RecyclerView actionsRecyclerView;
    private EditText addActionEditText;
    private ImageButton addActionButton;
    private ActionsAdapter actionsAdapter;

    /**
     * Rebuilt in setupViews from the hazard's actions; once an action is added, it becomes the
     * hazard's own actions list.
     */
    private ArrayList<HazardActionDomain> hazardActionDomains = new ArrayList<>();

    public ActionsStepFragment() {
        super(FragmentIdentifiers.HAZARD_ACTIONS_STEP);
    }

    public static ActionsStepFragment newInstance() {
        return new ActionsStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a LinearLayout for this cast to hold.
        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_hazard_actions_step, container, false);
        getViews(rootLayout);
        // Runs before setupViews so the restored hazard, not an earlier one, fills the views.
        restoreInstanceState(savedInstanceState);
        setupViews();
        return rootLayout;
    }

    @Override
    public void onPause() {
        // Needed because the text watcher ignores empty text: clearing the field is only written
        // to the hazard here, as an empty string.
        Editable text = actionInputControl.getText();
        if (text != null) {
            getHazard().setAction(text.toString());
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole hazard, including unsaved edits, is stored so a recreated fragment can resume
        // from it in restoreInstanceState.
        outState.putParcelable(BundleKeys.HAZARD_KEY, getHazard());
        super.onSaveInstanceState(outState);
    }

    private void restoreInstanceState(Bundle savedState) {
        if (savedState != null) {
            HazardDomain hazard = savedState.getParcelable(BundleKeys.HAZARD_KEY);
            if (hazard != null) {
                setHazard(hazard);
            }
        }
    }

    private void getViews(LinearLayout mRootLayout) {
        actionInputControl = mRootLayout.findViewById(R.id.actionInputControl);
        addActionEditText = mRootLayout.findViewById(R.id.addActionEditText);
        addActionButton = mRootLayout.findViewById(R.id.addActionButton);
        actionsRecyclerView = mRootLayout.findViewById(R.id.actionsRecyclerView);
    }

    private void setupViews() {

        Context context = getContext();
        // Returning here leaves every listener unset and the adapter null.
        if(context == null) {
            return;
        }

        actionInputControl.setText(getHazard().getAction());
        actionInputControl.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)) {
                    getHazard().setAction(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        addActionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s != null && !s.toString().isEmpty()) {
                    addActionButton.setVisibility(View.VISIBLE);
                } else {
                    addActionButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        addActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.Log("HazardFormActivity.addActionButton clicked");
                // The new action takes its company, user and both referrer ids from the hazard;
                // its server id is set to 0.
                String action = addActionEditText.getText().toString();
                Action act = new Action();
                act.setAction(action);
                act.setCompanyId(getHazard().getCompanyId());
                act.setUserId(getHazard().getUserId());
                act.setLocalRefererId(getHazard().getId());
                act.setServerRefererId(getHazard().getServerId());
                act.setServerId(0);
                // The adapter is assigned later in setupViews, before any click can happen.
                if (actionsAdapter != null) {
                    actionsAdapter.addAction(act);
                    HazardActionDomain hazardActionDomain = new HazardActionDomain(act.getId(), act.getAction(), act.getCompanyId(), act.getUserId(), act.getLocalRefererId(), act.getServerRefererId(), act.getServerId());
                    hazardActionDomains.add(hazardActionDomain);
                    // Hands the local list itself to the hazard, so from now on getActions returns
                    // this same list object.
                    getHazard().setActions(hazardActionDomains);
                    addActionEditText.setText(null);
                }
            }
        });

        actionsAdapter = new ActionsAdapter();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        actionsRecyclerView.setHasFixedSize(false);
        actionsRecyclerView.setLayoutManager(mLayoutManager);
        actionsRecyclerView.addItemDecoration(new StemsListDivider(context));
        actionsRecyclerView.setAdapter(actionsAdapter);
        // Starting from an empty list keeps entries from an earlier view creation from being added
        // twice.
        hazardActionDomains = new ArrayList<>();
        if (!getHazard().getActions().isEmpty()) {
            ArrayList<Action> acts = new ArrayList<>();
            for (int i = 0; i < getHazard().getActions().size(); i++) {
                HazardActionDomain hazardAction = getHazard().getActions().get(i);
                Action act = new Action();
                act.setId((int) hazardAction.getId());
                act.setAction(hazardAction.getAction());
                act.setCompanyId(hazardAction.getCompanyId());
                act.setUserId(hazardAction.getUserId());
                act.setLocalRefererId(hazardAction.getHazardId());
                act.setServerRefererId(hazardAction.getServerHazardId());
                act.setServerId(hazardAction.getServerId());
                acts.add(act);
                hazardActionDomains.add(hazardAction);
                // Each pass sets the growing list again, so the adapter ends up holding every
                // entry in the hazard's order.
                actionsAdapter.setActions(acts);
            }
        }
        actionsAdapter.setActionRemovedListener(new ActionsAdapter.OnActionRemovedListener() {
            @Override
            public void onActionRemoved(int index) {
                // Reads the id before any removal, so the host deletes the entry that sat at this
                // index.
                if (getActivity() != null) {
                    ((HazardFormActivity) getActivity()).deleteAction(getHazard().getActions().get(index).getId());
                }
                // Reference comparison: once an add has made both names point at one list, the
                // removal below already covers it, and removing here as well would drop a second
                // entry. While the lists are separate, both lose the same index, for example index
                // 1 from each.
                if (getHazard().getActions() != hazardActionDomains) {
                    hazardActionDomains.remove(index);
                }
                getHazard().getActions().remove(index);
            }
        });
    }

    @Override
    public boolean validate() {
        // This step never blocks moving on.
        return true;
    }
}
