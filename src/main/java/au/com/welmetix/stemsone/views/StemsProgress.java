/*
 * Loading indicator of three filled circles in a row, each pulsing in size under its own
 * StemsProgressBubbleAnimator. The animators are created in init with staggered start delays,
 * started when the view attaches and cancelled when it detaches. On each frame an animator stores
 * a radius and invalidates this view, and onDraw reads those radii.
 */
package au.com.welmetix.stemsone.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import au.com.welmetix.stemsone.R;

public class StemsProgress extends View {

    /**
     * Padding and maximum bubble radius are in dp and are converted with mDensity wherever they
     * are used.
     */
    private float mPadding = 10.0f;
    private float mMaxRadius = 7.0f;
    private float mDensity;
    private Paint mPaint;
    private StemsProgressBubbleAnimator animator1;
    private StemsProgressBubbleAnimator animator2;
    private StemsProgressBubbleAnimator animator3;

    private int mBubbleColor;

    public StemsProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        init();
    }

    public StemsProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first centre c is padding plus max radius in px, and later bubbles sit at 2c and 3c;
        // with density 2, c is 34 px, so centres fall at x 34, 68 and 102 on one row.
        float centerX = (mPadding + mMaxRadius) * mDensity;
        float centerY = centerX;

        float radius;

        // bubble 1
        radius = animator1.getCurrentValue();
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // bubble 2
        centerX = centerX * 2;
        radius = animator2.getCurrentValue();
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // bubble 3
        centerX = centerX * 3 / 2;
        radius = animator3.getCurrentValue();
        canvas.drawCircle(centerX, centerY, radius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding twice at each end plus three bubble diameters; with density 2 this is 40 + 84 +
        // 40 = 164 px wide and 40 + 28 = 68 px high. The measure specs are not consulted, so the
        // parent's limits do not change this size.
        int finalWidth = (int) (mPadding * mDensity * 2 + mMaxRadius * mDensity * 2 * 3 + mPadding * mDensity * 2);
        int finalHeight = (int) (mPadding * mDensity * 2 + mMaxRadius * mDensity * 2);

        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The infinite animators would otherwise keep running and hold the view and its screen.
        animator1.stop();
        animator2.stop();
        animator3.stop();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mBubbleColor);
        mPaint.setStyle(Paint.Style.FILL);

        // Integer arithmetic gives delays of 320, 160 and 0 ms, so the rightmost bubble pulses
        // first and the wave travels right to left.
        animator1 = new StemsProgressBubbleAnimator(this, mMaxRadius * mDensity, 240 * 4 / 3);
        animator2 = new StemsProgressBubbleAnimator(this, mMaxRadius * mDensity, 120 * 4 / 3);
        animator3 = new StemsProgressBubbleAnimator(this, mMaxRadius * mDensity, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StemsProgress, 0, 0);

        try {
            // The default bubble colour comes from the app's primary colour resource.
            mBubbleColor = attrArray.getColor(0, getResources().getColor(R.color.colorPrimary));
        } finally {
            attrArray.recycle();
        }
    }

    private void startAnimation() {
        animator1.start();
        animator2.start();
        animator3.start();
    }
}
