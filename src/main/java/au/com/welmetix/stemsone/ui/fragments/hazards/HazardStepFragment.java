/*
 * Base for the hazard form steps: it holds the hazard shared with the host, the step's identifier
 * and an optional scroll view. It also gives subclasses helpers that act on the host activity. The
 * host sets the hazard and the scroll view; subclasses read and change the hazard in place and
 * implement validate.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welmetix.stemscommon.ui.views.stepper.StepperView;
import au.com.welmetix.stemsone.domain.entities.HazardDomain;
import au.com.welmetix.stemsone.ui.activities.UserBaseActivity;

public abstract class HazardStepFragment extends Fragment {

    /**
     * Stored as passed in, so changes made by a step are seen by any code holding the same
     * reference.
     */
    private HazardDomain hazard;
    private String identifier;
    private NestedScrollView scrollView;

    public abstract boolean validate();

    /**
     * Package-private, so only step classes in this package can extend it.
     */
    HazardStepFragment(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public HazardDomain getHazard() {
        return hazard;
    }

    public void setHazard(HazardDomain hazard) {
        this.hazard = hazard;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    void scrollToBottom() {
        if(scrollView != null && scrollView.getChildCount() > 0) {
            // Uses the content height as the target y. NestedScrollView clamps the target, so any
            // value past the end of the content lands at the bottom.
            scrollView.scrollTo(scrollView.getScrollX(), scrollView.getChildAt(0).getHeight());
        }
    }

    void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    void startOver() {
        FragmentActivity activity = getActivity();
        // A host that does not implement the step listener, or a detached fragment, makes this a
        // no-op.
        if (activity instanceof StepperView.OnStepChangedListener) {
            StepperView.OnStepChangedListener listener = (StepperView.OnStepChangedListener) activity;
            listener.startOver();
        }
    }

    /**
     * False when the fragment is detached or hosted by anything other than UserBaseActivity.
     */
    boolean isInEditMode() {
        FragmentActivity activity = getActivity();
        if (activity instanceof UserBaseActivity) {
            UserBaseActivity baseHazardActivity = (UserBaseActivity) activity;
            return baseHazardActivity.getFormMode() == UserBaseActivity.EDIT_MODE;
        } else {
            return false;
        }
    }
}
