/*
 * Final hazard form step that shows the progress of submitting the hazard and lets the user finish
 * or start over. While the fragment is resumed, a broadcast receiver listens for
 * HAZARDS_SUBMIT_PROGRESS intents. Each intent either shows the error layout with its message or
 * shows the progress layout with a pie updated from the intent's extras. Reaching 100 reveals the
 * command row and closes the host activity; onBroadcastReceived applies the same handling for
 * callers that deliver the intent directly, so a change to one copy needs the matching change in
 * the other.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.intents.IntentActions;
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers;
import au.com.welmetix.stemsone.views.ProgressPie;

import com.google.android.material.chip.Chip;

import java.util.Objects;

public class FinishStepFragment extends HazardStepFragment {

    private View rootLayout;
    private TextView errorTextView;
    private LinearLayout progressLayout;
    private ProgressPie progressPie;
    private LinearLayout readyLayout;
    private LinearLayout progressCmdLayout;
    private LinearLayout errorLayout;
    private Chip finishChip;
    private Chip restartChip;

    public FinishStepFragment() {
        super(FragmentIdentifiers.HAZARD_FINISH_STEP);
    }

    public static FinishStepFragment newInstance() {
        return new FinishStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.fragment_hazard_finish_step, container, false);
        getViews();
        setupViews();
        return rootLayout;
    }

    /**
     * It touches views created in onCreateView, so it is only registered between onResume and
     * onPause, when those views exist.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if(action != null && action.equals(IntentActions.HAZARDS_SUBMIT_PROGRESS)) {
                    // Missing extras read as no error and a progress of 0, so an intent without
                    // extras shows an empty pie.
                    boolean hasError = intent.getBooleanExtra(BundleKeys.HAS_ERROR_KEY, false);
                    String message = intent.getStringExtra(BundleKeys.ERROR_KEY);
                    float progress = intent.getFloatExtra(BundleKeys.PROGRESS_KEY, 0);
                    String title = intent.getStringExtra(BundleKeys.PROGRESS_TITLE_KEY);
                    String subTitle = intent.getStringExtra(BundleKeys.PROGRESS_SUB_TITLE_KEY);

                    // The error state hides both the progress and ready layouts; the pie keeps its
                    // last values.
                    if (hasError) {
                        errorTextView.setText(message);
                        errorLayout.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        readyLayout.setVisibility(View.GONE);
                    } else {
                        readyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        // Progress arrives as a percentage and the pie takes a fraction: 45
                        // becomes 0.45.
                        progressPie.setValue(progress / 100f);
                        progressPie.setTitle(title);
                        progressPie.setDescription(subTitle);
                        progressPie.render();
                        // At 100 or more the host activity is finished; requireNonNull throws if
                        // the fragment is no longer attached.
                        if (progress >= 100f) {
                            progressCmdLayout.setVisibility(View.VISIBLE);
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    }
                }
            }
        }
    };

    public void onBroadcastReceived(Context context, Intent intent, int resultCode) {
        // Only a result code of 8 is handled; any other code, or a null intent, is ignored.
        if (intent != null && resultCode == 8) {
            String action = intent.getAction();
            if(action != null && action.equals(IntentActions.HAZARDS_SUBMIT_PROGRESS)) {
                boolean hasError = intent.getBooleanExtra(BundleKeys.HAS_ERROR_KEY, false);
                String message = intent.getStringExtra(BundleKeys.ERROR_KEY);
                float progress = intent.getFloatExtra(BundleKeys.PROGRESS_KEY, 0);
                String title = intent.getStringExtra(BundleKeys.PROGRESS_TITLE_KEY);
                String subTitle = intent.getStringExtra(BundleKeys.PROGRESS_SUB_TITLE_KEY);

                if (hasError) {
                    errorTextView.setText(message);
                    errorLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    readyLayout.setVisibility(View.GONE);
                } else {
                    readyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    progressPie.setValue(progress / 100f);
                    progressPie.setTitle(title);
                    progressPie.setDescription(subTitle);
                    progressPie.render();
                    if (progress >= 100f) {
                        progressCmdLayout.setVisibility(View.VISIBLE);
                        Objects.requireNonNull(getActivity()).finish();
                    }
                }
            }
        }
    }

    /**
     * Must run before setupViews and before any broadcast arrives, since both use these fields.
     */
    private void getViews() {
        progressPie = rootLayout.findViewById(R.id.progressPie);
        progressLayout = rootLayout.findViewById(R.id.progressLayout);
        readyLayout = rootLayout.findViewById(R.id.readyLayout);
        progressCmdLayout = rootLayout.findViewById(R.id.progressCmdLayout);
        errorLayout = rootLayout.findViewById(R.id.errorLayout);
        errorTextView = rootLayout.findViewById(R.id.errorTextView);
        finishChip = rootLayout.findViewById(R.id.finishChip);
        restartChip = rootLayout.findViewById(R.id.restartChip);
    }

    private void setupViews() {
        finishChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity through the base class.
                finish();
            }
        });
        restartChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host, if it implements the step listener, to restart the form.
                startOver();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause so the calls always pair up; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        Objects.requireNonNull(getActivity()).registerReceiver(receiver, new IntentFilter(IntentActions.HAZARDS_SUBMIT_PROGRESS));
    }

    @Override
    public void onPause() {
        super.onPause();
        Objects.requireNonNull(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public boolean validate() {
        // Always passes, as this step has no input to check.
        return true;
    }
}
