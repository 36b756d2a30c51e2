/*
 * Shows an arrow icon that morphs between two animated vector drawables. init loads both drawables
 * and shows mCollapseDrawable, with isCollapsed set to false. morph then swaps in the drawable for
 * the requested state and starts its animation, so each change of state plays one transition.
 */
package views;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.welmetix.stemsone.R;

public class CollapseExpandView extends ImageView {

    private AnimatedVectorDrawable mExpandDrawable, mCollapseDrawable;
    private boolean isCollapsed = false;


    public CollapseExpandView(Context context) {
        super(context);
        init();
    }

    public CollapseExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollapseExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CollapseExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // Resetting the flag here keeps it in step with the drawable that is set just below.
        isCollapsed = false;
        mCollapseDrawable = (AnimatedVectorDrawable)getContext().getDrawable(R.drawable.ic_expand_collapse_black_24dp);
        mExpandDrawable = (AnimatedVectorDrawable)getContext().getDrawable(R.drawable.ic_collpase_expand_black_24dp);
        this.setImageDrawable(mCollapseDrawable);
    }

    public void morph(boolean isCollapsed) {
        // Asking for the current state does nothing, so the animation doesn't replay.
        if(isCollapsed == this.isCollapsed)
            return;
        // Collapsing plays mCollapseDrawable and expanding plays mExpandDrawable; the flag is
        // updated only after the animation has started.
        Drawable targetDrawable = (isCollapsed) ? mCollapseDrawable : mExpandDrawable;
        this.setImageDrawable(targetDrawable);
        ((AnimatedVectorDrawable)targetDrawable).start();
        this.isCollapsed = isCollapsed;
    }

}
