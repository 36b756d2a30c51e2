/*
 * Hides a floating action button while a NestedScrollView scrolls down and shows it otherwise.
 */
package views.scrolling;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabAwareScrollListener implements NestedScrollView.OnScrollChangeListener {

    private FloatingActionButton button;

    /**
     * The constructor is private, so instances come from newInstance, which always sets the
     * button.
     */
    private FabAwareScrollListener() {}

    public static FabAwareScrollListener newInstance(FloatingActionButton button) {
        FabAwareScrollListener listener = new FabAwareScrollListener();
        listener.setButton(button);
        return listener;
    }

    protected void setButton(FloatingActionButton button) {
        this.button = button;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // A growing scrollY means scrolling down; equal values, as in a horizontal-only change,
        // show the button.
        if (oldScrollY < scrollY) {
            button.hide();
        } else {
            button.show();
        }
    }
}
