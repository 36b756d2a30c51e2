/*
 * Lets the user search for a company and switch the session's company context to it. onCreate
 * inflates the layout, finds the views, wires the listeners, then starts a DbUserLoaderService
 * that fills the user field. Each text change starts a CompanyLookupTask whose results replace the
 * chips. Checking a chip calls changeCompanyContext, which saves a CompanyRole into the session
 * and returns the company as the activity result. A chip tap does nothing until the user has
 * loaded and a session exists.
 */
package au.com.welmetix.stemsone.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.auth.RolesProvider;
import au.com.welmetix.stemsone.business.auth.User;
import au.com.welmetix.stemsone.business.auth.UserCompany;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.session.DbUserLoaderService;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.services.AsyncTaskListener;
import au.com.welmetix.stemsone.services.CompanyLookupTask;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public class CompanySelectorActivity extends UserBaseActivity {

    private ImageButton backButton;
    private ImageButton closeButton;
    private EditText searchBoxEditText;
    private ChipGroup companiesChipGroup;
    private NestedScrollView listScrollView;
    private LinearLayout instructionsLayout;
    /**
     * Null until DbUserLoaderService reports a user. It stays null if loading fails, and
     * changeCompanyContext then ignores every chip tap.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_selector);

        getViews();
        setupViews();
        // The user loads in the background after the listeners are live, so a chip picked before
        // loading finishes has no effect.
        startService();
    }

    /* PRIVATE */

    private void getViews() {
        backButton = findViewById(R.id.backButton);
        closeButton = findViewById(R.id.closeButton);
        searchBoxEditText = findViewById(R.id.searchBoxEditText);
        companiesChipGroup = findViewById(R.id.companiesChipGroup);
        listScrollView = findViewById(R.id.listScrollView);
        instructionsLayout = findViewById(R.id.instructionsLayout);
    }

    private void setupViews() {
        // The application context is captured for the chip colour lookups inside the lookup
        // listener below.
        final Context context = getApplicationContext();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which hides the result
                // list and shows the instructions. The old chips stay in the group until the next
                // search clears them.
                searchBoxEditText.setText(null);
            }
        });

        companiesChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // checkedId is -1 when the selection is cleared; no chip is then found, so
                // unchecking does nothing.
                Chip chip = group.findViewById(checkedId);
                if (chip != null) {
                    // The tag holds the company id set when the chip was built, unboxed back to an
                    // int.
                    int companyId = (int) chip.getTag();
                    String companyName = chip.getText().toString();
                    changeCompanyContext(companyId, companyName);
                }
            }
        });

        searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    listScrollView.setVisibility(View.GONE);
                    instructionsLayout.setVisibility(View.VISIBLE);
                } else {
                    listScrollView.setVisibility(View.VISIBLE);
                    instructionsLayout.setVisibility(View.GONE);

                    // perform query
                    CompanyLookupTask.CompanyLookupParams params =
                            CompanyLookupTask.CompanyLookupParams.make(getApplicationContext(), s.toString());
                    CompanyLookupTask task = new CompanyLookupTask();
                    task.setListener(new AsyncTaskListener<List<UserCompany>>() {
                        @Override
                        public void onCompleted(List<UserCompany> results, boolean success, String errorMessage) {
                            // Clearing comes before the null check, so a null result leaves the
                            // list empty instead of showing stale chips.
                            companiesChipGroup.removeAllViews();  // clear any old results

                            if (results != null) {
                                for (UserCompany company : results) {
                                    // Wrapping the activity in a ContextThemeWrapper applies the
                                    // Chip_Choice style to each chip built in code.
                                    Chip chip = new Chip(new ContextThemeWrapper(CompanySelectorActivity.this, R.style.Chip_Choice));
                                    chip.setText(company.getName());
                                    // The company id is stored as the tag so the checked-change
                                    // listener can read it back.
                                    chip.setTag(company.getId());
                                    chip.setCheckable(true);
                                    chip.setCheckedIconVisible(false);
                                    chip.setTextColor(ContextCompat.getColorStateList(context, R.color.color_chip_choice_text));
                                    chip.setChipBackgroundColorResource(R.color.color_chip_choice_background);

                                    companiesChipGroup.addView(chip);
                                }
                            }
                        }
                    });
                    task.execute(params);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void startService() {
        DbUserLoaderService service = new DbUserLoaderService();
        service.setListener(new AsyncTaskListener<User>() {
            @Override
            public void onCompleted(User data, boolean success, String errorMessage) {
                // On failure the toast is the only signal; user stays null, so later chip taps do
                // nothing.
                if (data != null) {
                    user = data;
                } else {
                    String message = getString(R.string.user_failed_to_load);
                    Toast.makeText(CompanySelectorActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        service.execute(getApplicationContext());
    }

    /**
     * The returned UserCompany carries only the id and name. Setting RESULT_OK before finish hands
     * it to the activity that started this one for a result.
     */
    private void returnResults(int companyId, String companyName) {
        UserCompany userCompany = new UserCompany();
        userCompany.setId(companyId);
        userCompany.setName(companyName);

        Intent resultIntent = new Intent();
        resultIntent.putExtra(BundleKeys.COMPANY_KEY, userCompany);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void changeCompanyContext(int companyId, String companyName) {
        Context context = getApplicationContext();
        SessionContext session = SessionContext.load(context);
        // Without a session or a loaded user the tap is ignored and the activity stays open.
        if (session.hasSession() && user != null) {
            if (!RolesProvider.isStaff(user)) {
                // check if user role matches
                for (CompanyRole companyRole : user.getRoles()) {
                    if (companyRole.getCompanyId() == companyId) {
                        // save context for the selected company
                        session.setCompanyContext(companyRole);
                        session.save(context, true);

                        returnResults(companyId, companyName);
                        break;
                    }
                }
            } else {
                // staff using any role
                CompanyRole companyRole = new CompanyRole();
                companyRole.setCompanyId(companyId);
                companyRole.setCompanyName(companyName);
                companyRole.setRoleId(user.getRoles().get(0).getRoleId());
                companyRole.setUserId(user.getId());

                // save context for the selected company
                session.setCompanyContext(companyRole);
                session.save(context, true);

                returnResults(companyId, companyName);
            }
        }
    }
}
