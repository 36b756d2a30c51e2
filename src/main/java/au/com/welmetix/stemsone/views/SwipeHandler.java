/*
 * ItemTouchHelper callback for swiping RecyclerView rows sideways. While a row is swiped,
 * onChildDraw paints a primary-colour strip over the uncovered area and an icon near the edge
 * being revealed, then lets the base class move the row. A completed swipe, and each entry into or
 * exit from the swipe state, go to an optional listener. Dragging to reorder is refused.
 */
package au.com.welmetix.stemsone.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemsone.R;

public class SwipeHandler extends ItemTouchHelper.SimpleCallback {

    private Paint childPaint;
    /**
     * 16 dp converted to pixels in init.
     */
    private float iconMargin;
    private Drawable deleteDrawable;
    private SwipeHandlerListener listener;

    public interface SwipeHandlerListener {
        public void onSwiped(RecyclerView.ViewHolder viewHolder);
        public void onSwipeReverted(RecyclerView.ViewHolder viewHolder);
        public void onSwipeStateChanged(boolean isSwiping);
    }

    public SwipeHandler(Context context, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);

        init(context);
    }

    public void setListener(SwipeHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        boolean isSwipingRight = dX > 0;

        int itemViewWidth = viewHolder.itemView.getWidth();
        // Gap that centres the icon vertically in the row; a 96 px row with a 48 px icon leaves 24
        // px above and below, and this is added to the row's top.
        float itemViewMiddleHeight = (viewHolder.itemView.getHeight() - deleteDrawable.getIntrinsicHeight()) / 2.0f;

        if (isSwipingRight) {
            // background and icon on the left side
            deleteDrawable.setBounds((int) iconMargin, (int) itemViewMiddleHeight + viewHolder.itemView.getTop(), (int) (iconMargin + deleteDrawable.getIntrinsicWidth()), (int) (viewHolder.itemView.getBottom() - itemViewMiddleHeight));
            // The strip runs from x 0 to dX, so it grows with the swipe; it is drawn before
            // super.onChildDraw moves the row.
            canvas.drawRect(0.0f, viewHolder.itemView.getTop(), dX, viewHolder.itemView.getBottom(), childPaint);

            deleteDrawable.draw(canvas);
        } else {
            // background and icon on the right side
            deleteDrawable.setBounds((int) (itemViewWidth - deleteDrawable.getIntrinsicWidth() - iconMargin), (int) itemViewMiddleHeight + viewHolder.itemView.getTop(), (int) (itemViewWidth - iconMargin), (int) (viewHolder.itemView.getBottom() - itemViewMiddleHeight));
            // Swiping left gives a negative dX, so a 1080 px row at dX -300 gets a strip from 780
            // to 1080; a dX of exactly 0 also takes this branch.
            canvas.drawRect(viewHolder.itemView.getWidth() + dX, viewHolder.itemView.getTop(), viewHolder.itemView.getWidth(), viewHolder.itemView.getBottom(), childPaint);

            deleteDrawable.draw(canvas);
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Lowers the fling speed needed to complete a swipe to 40% of the default.
        return defaultValue * 0.4f;
    }

    /**
     * The swipe direction is not passed on; the listener gets only the view holder, and nothing
     * happens if no listener is set.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (listener != null) {
            listener.onSwiped(viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // Every other state, including idle after release, reports false, so the listener learns
        // both when swiping starts and when it ends.
        boolean isSwiping = actionState == ItemTouchHelper.ACTION_STATE_SWIPE;
        if (listener != null) {
            listener.onSwipeStateChanged(isSwiping);
        }
    }

    private void init(Context context) {
        iconMargin = context.getResources().getDisplayMetrics().density * 16;

        childPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        childPaint.setStyle(Paint.Style.FILL);

        childPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        deleteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_delete_sweep_white_24dp);
    }

}
