/*
 * Draws a drawable divider along the bottom of each RecyclerView row. getItemOffsets reserves the
 * drawable's intrinsic height under every item, and onDraw paints the drawable into that reserved
 * strip, so both must use the same height or dividers overlap row content.
 */
package au.com.welmetix.stemscommon.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemscommon.R;

public class StemsListDivider extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    /**
     * Reused for every child in onDraw so no Rect is allocated per row per frame.
     */
    private final Rect mBounds = new Rect();

    public StemsListDivider(Context context) {
        mDivider = context.getDrawable(R.drawable.ic_list_divider_);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }

        // Saved so that restore at the end undoes the padding clip and it does not carry over into
        // later drawing on the same canvas.
        canvas.save();
        final int left;
        final int right;

        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);

            // Adding translationY keeps the divider on rows that are moving vertically; its bottom
            // sits on the row's decorated bottom edge, inside the space getItemOffsets reserved.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
