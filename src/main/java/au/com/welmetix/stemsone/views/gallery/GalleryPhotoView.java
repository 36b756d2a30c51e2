/*
 * Shows a center-cropped gallery photo and paints one of two overlays on it. While loading, it
 * draws a spinning arc at the center, driven by two repeating animators; otherwise, when selected,
 * it draws a wash, a border and a tick badge in the top-left corner. The animators write the arc
 * angles into fields and invalidate the view, and onDraw reads those fields back. setLoading
 * starts and stops the animation, and setSelected only stores the flag that onDraw checks.
 */
package au.com.welmetix.stemsone.views.gallery;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import au.com.welmetix.stemsone.R;

public class GalleryPhotoView extends ImageView {

    private float strokeWidth;
    private Paint selectedStrokePaint;
    private Paint colorPrimaryPaint;
    private Drawable selectedDrawable;
    private float progressStartAngle = 0;
    private float progressSweepAngle = 0;
    private Paint progressPaint;
    private float progressRadius;
    private boolean selected = false;
    /**
     * Starts true, so the arc branch is drawn from the first frame, but its angles stay at zero
     * until setLoading(true) starts the animators.
     */
    private boolean loading = true;
    private AnimatorSet progressAnimatorSet;
    private int tickPadding;
    private int tickSize;

    public GalleryPhotoView(Context context) {
        super(context);

        init(context);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);

    }

    private void init(Context context) {
        setScaleType(ScaleType.CENTER_CROP);
        // Sizes are given in dp and converted to pixels; at density 2, tickPadding is 8, tickSize
        // 40, strokeWidth 16 and progressRadius 24.
        float density = getResources().getDisplayMetrics().density;

        tickPadding = (int) (density * 4);
        tickSize = (int) (density * 20);
        strokeWidth = 8 * density;
        progressRadius = 12 * density;

        int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        selectedStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setColor(colorPrimary);
        selectedStrokePaint.setStrokeWidth(strokeWidth);

        colorPrimaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPrimaryPaint.setStyle(Paint.Style.FILL);
        colorPrimaryPaint.setColor(colorPrimary);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(colorPrimary);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        selectedDrawable = getResources().getDrawable(R.drawable.ic_tick_white_20dp);

        initIndeterminateAnimation();
    }

    private void initIndeterminateAnimation() {
        // The start angle turns a full circle each second while the sweep grows to 180 degrees and
        // shrinks back in the same second. Both repeat forever, and each update stores its value
        // and redraws.
        ValueAnimator rotateAnimation = ValueAnimator.ofFloat(0, 360);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimation.setInterpolator(new AccelerateInterpolator(1f));
        rotateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator sweepAnimation = ValueAnimator.ofFloat(0, 180, 0);
        sweepAnimation.setDuration(1000);
        sweepAnimation.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimation.setInterpolator(new AccelerateInterpolator(1f));
        sweepAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressSweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // A new set is built on each call, so setLoading can replace it instead of reusing an
        // ended one.
        progressAnimatorSet = new AnimatorSet();
        progressAnimatorSet.playTogether(rotateAnimation, sweepAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loading) {
            // The arc sits in a square of side 2 * progressRadius centered on the view, drawn as
            // an outline only.
            canvas.drawArc(getWidth() / 2f - progressRadius, getHeight() / 2f - progressRadius, getWidth() / 2f + progressRadius,
                    getHeight() / 2f + progressRadius, progressStartAngle, progressSweepAngle, false, progressPaint);
        } else if (selected) {
            canvas.drawColor(Color.parseColor("#99ffffff"));
            // The stroke is centered on the view's edge, so only its inner half is visible.
            canvas.drawRect(0, 0, getWidth(), getHeight(), selectedStrokePaint);
            // The badge circle is centered at 2 * tickPadding + tickSize / 2 + strokeWidth on both
            // axes, with radius tickPadding + tickSize / 2; at density 2 that gives center 52 and
            // radius 28, spanning 24 to 80.
            canvas.drawCircle(tickPadding * 2 + tickSize / 2f + strokeWidth, tickPadding * 2 + tickSize / 2f + strokeWidth,
                    tickPadding + tickSize / 2f, colorPrimaryPaint);
            // The tick icon fills the tickSize square inside that circle, from 32 to 72 at density
            // 2, leaving tickPadding of color around it.
            selectedDrawable.setBounds(tickPadding * 2 + (int) strokeWidth, tickPadding * 2 + (int) strokeWidth,
                    tickPadding * 2 + tickSize + (int) strokeWidth, tickPadding * 2 + tickSize + (int) strokeWidth);
            selectedDrawable.draw(canvas);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the field is set and super is not called, so the View's own selected state is
        // unchanged; the flag takes effect on the next draw.
        this.selected = selected;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if(!loading) {
            // Cancelling and then ending halts both animators; their last angles are kept but not
            // drawn while loading is false.
            progressAnimatorSet.cancel();
            progressAnimatorSet.end();
        } else if(!progressAnimatorSet.isRunning()) {
            initIndeterminateAnimation();
            progressAnimatorSet.start();
        }
    }

}
