/*
 * Base fragment that keeps an identifier given at construction and an optional title, which it
 * pushes to the host's action bar once the activity is created; it also lets subclasses ask the
 * host to refresh badge counts.
 */
package au.com.welmetix.stemsone.ui.fragments;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welmetix.stemsone.ui.activities.StemsOneActivity;
import au.com.welmetix.stemsone.ui.activities.UserBaseActivity;

public abstract class StemsFragment extends Fragment {

    private String mTitle;
    private String fragmentIdentifier;

    public StemsFragment(String fragmentIdentifier) {
        this.fragmentIdentifier = fragmentIdentifier;
    }

    protected void setTitle(String title) {
        mTitle = title;
    }

    @SuppressWarnings("WeakerAccess")
    public String getFragmentIdentifier() {
        return fragmentIdentifier;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a StemsOneActivity; setTitle must be called before this
        // point, and a null or empty title leaves the current action bar title unchanged.
        StemsOneActivity activity = (StemsOneActivity) getActivity();
        if(activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null && mTitle != null && !mTitle.isEmpty()) {
                actionBar.setTitle(mTitle);
            }
        }
    }

    protected void fetchBadgeCounts() {
        FragmentActivity activity = getActivity();
        // A host other than UserBaseActivity, or a detached fragment, makes this a no-op.
        if (activity instanceof UserBaseActivity) {
            UserBaseActivity baseActivity = (UserBaseActivity) activity;
            baseActivity.startCountsService();
        }
    }
}
