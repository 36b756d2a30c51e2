/*
 * Custom view that draws a circular progress ring with a percentage in its centre and an optional
 * title and description below it. Attributes are read once in the constructor, then init builds
 * the paints from them. setValue only stores a target, and render animates the ring and number
 * from the current progress to that target, redrawing each frame. onMeasure turns the available
 * space into a square and derives the ring radius, which onDraw uses for every position.
 */
package au.com.welmetix.stemsone.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.Locale;

public class ProgressPie  extends View {

    private float mDensity;

    private Paint mValuePaint;
    private Paint mSymbolPaint;
    private Paint mTitlePaint;
    private Paint.FontMetrics mFontMetrics;
    private Paint mDescriptionPaint;
    private Paint mTrackPaint;
    private Paint mProgressPaint;

    private ValueAnimator mAnimator;
    /**
     * Fraction of the full circle covered by the arc; 0.5 sweeps 180 degrees.
     */
    private float mProgress = 0.0f;
    /**
     * Fraction shown as the number; the update listener sets it equal to mProgress on every frame.
     */
    private float mValue = 0.0f;
    /**
     * Target for the next render call; setValue and the styled attribute write it, but nothing
     * changes on screen until render runs.
     */
    private float mTempValue = 0.0f;
    /**
     * mPieRadius and mSurfacePadding are in dp and are multiplied by mDensity in onDraw; onMeasure
     * overwrites this starting radius from the measured width.
     */
    private float mPieRadius = 100.0f;
    /**
     * -1 means the radius has no cap.
     */
    private float mPieMaxRadius = -1.0f;
    private float mSurfacePadding;
    private float mTrackWidth;
    private float mProgressWidth;

    // Attributes
    private float mTextSize = 48.0f;
    private int mTextColor;
    private String mTitle;
    private String mDescription;
    private float mTitleMarginTopDp;
    private int mProgressColor;
    private int mTrackColor;
    private int mTitleColor;
    private float mTitleFontSizeSp;
    private int mDescriptionColor;

    public ProgressPie(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean hasSubtitle = !TextUtils.isEmpty(mTitle);

        // Example: radius 144 dp, padding 4 dp and density 2 give halfSize 288 px and center 296
        // px, so the ring's bounding box runs from 8 to 584 px.
        float halfSize = mPieRadius * mDensity;
        float padding = mSurfacePadding * mDensity;
        float sweepAngle = mProgress * 360;
        float center = halfSize + padding;
        canvas.drawCircle(center, center, halfSize, mTrackPaint);
        // Start angle 270 is the top of the circle and a positive sweep runs clockwise; mProgress
        // 0.42 gives an arc of 151.2 degrees.
        canvas.drawArc(padding, padding, halfSize * 2 + padding, halfSize * 2 + padding, 270.0f, sweepAngle, false, mProgressPaint);

        // draw value
        String strNumber = String.format(Locale.getDefault(), "%.0f", mValue * 100);
        // The number is mValue times 100 with no decimals, so 0.42 shows as 42; only the number is
        // centred, and the half-size percent sign is drawn just to its right.
        float valueTextWidth = mValuePaint.measureText(strNumber);
        float textPosX = center - (valueTextWidth / 2);
        // Half the value font's ascent plus descent; it lowers the baseline to centre the number
        // when there is no title, and is also the line step used for the title and description.
        float textHeight = (Math.abs(mFontMetrics.ascent) + Math.abs(mFontMetrics.descent)) / 2;
        float textPosY = center + (hasSubtitle ? 0 : (textHeight / 2));
        canvas.drawText(strNumber, 0, strNumber.length(), textPosX, textPosY, mValuePaint);

        canvas.drawText("%",
                0,
                1,
                textPosX + valueTextWidth,
                textPosY,
                mSymbolPaint);

        if (hasSubtitle) {
            // draw title
            float title1TextWidth = mTitlePaint.measureText(mTitle);
            float text1PosX = center - (title1TextWidth / 2);
            // With a title the number's baseline is at the centre, and the title baseline sits one
            // textHeight plus the margin (dp times density) below it.
            float text1PosY = textPosY + textHeight + (mDensity * mTitleMarginTopDp);

            canvas.drawText(mTitle,
                    0,
                    mTitle.length(),
                    text1PosX,
                    text1PosY,
                    mTitlePaint);

            if (!TextUtils.isEmpty(mDescription)) {
                // draw description
                float text2TextWidth = mDescriptionPaint.measureText(mDescription);
                float text2PosX = center - (text2TextWidth / 2);
                // The description steps down by the same textHeight, which comes from the value
                // font rather than the title font.
                float text2PosY = text1PosY + textHeight;

                canvas.drawText(mDescription,
                        0,
                        mDescription.length(),
                        text2PosX,
                        text2PosY,
                        mDescriptionPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A side of 0 would collapse the view, so the smaller side is used only when it is at
        // least 1; 600 by 0 gives 600, 600 by 400 gives 400.
        int width = (Math.min(widthSize, heightSize) < 1 ? Math.max(widthSize, heightSize) : Math.min
                (widthSize, heightSize));

        // Converts the px width to dp, halves it and subtracts padding plus mDensity; width 600 at
        // density 2 gives 150 - (4 + 2) = 144 dp.
        mPieRadius = ((width / mDensity) / 2) - (mSurfacePadding + mDensity);

        if (mPieMaxRadius != -1.0f && mPieRadius > mPieMaxRadius) {
            mPieRadius = mPieMaxRadius;
        }

        // The view is always measured as a square of that side.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching animates toward whatever target was set beforehand, by attribute or by
        // setValue.
        render();
    }

    public void setTitle(String value) {
        this.mTitle = value;
        // title and description paints only exist when a title is set
        initSubtitle();
    }

    public void setDescription(String value) {
        this.mDescription = value;
    }

    public void setValue(float value) {
        // Only stores the target; call render to animate to it.
        this.mTempValue = value;
    }

    public void render() {
        // A new run replaces a running one; since it starts from the current mProgress, the ring
        // continues from where it stopped instead of jumping back.
        if (mAnimator != null && (mAnimator.isRunning() || mAnimator.isStarted())) {
            mAnimator.cancel();
            mAnimator = null;
        }

        mAnimator = ValueAnimator.ofFloat(mProgress, mTempValue);
        mAnimator.setDuration(1000);
        // Each run waits 500 ms, then eases in and out over 1000 ms.
        mAnimator.setStartDelay(500);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Both fields are read by onDraw, so invalidate redraws ring and number for this
                // frame.
                mProgress = (float) valueAnimator.getAnimatedValue();
                mValue = mProgress;
                invalidate();
            }
        });

        mAnimator.start();
    }

    private void init() {
        // mDensity must be set before the paint sizes below are computed and before onMeasure
        // runs.
        mDensity = getResources().getDisplayMetrics().density;
        Utils.Log("ProgressPie.init: screenWidth: screenWidth = %d", getResources().getDisplayMetrics().widthPixels);

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setColor(mTrackColor);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        // Track and progress stroke widths are applied as pixels, unlike the text sizes, which are
        // scaled by mDensity.
        mTrackPaint.setStrokeWidth(mTrackWidth);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(mProgressColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setColor(mTextColor);
        mValuePaint.setStyle(Paint.Style.FILL);
        mValuePaint.setTextSize(mTextSize * mDensity);
        // Captured once from the value paint and used for the spacing of every text line in
        // onDraw.
        mFontMetrics = mValuePaint.getFontMetrics();

        mSymbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSymbolPaint.setColor(mTextColor);
        mSymbolPaint.setStyle(Paint.Style.FILL);
        // The percent sign is half the number's size.
        mSymbolPaint.setTextSize(mTextSize * mDensity / 2);

        initSubtitle();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressPie, 0, 0);

        try {
            // Each value is read by its styleable index; the second argument is used when the
            // attribute is absent.
            mTempValue = attrArray.getFloat(15, 0.0f);
            mPieRadius = 100;
            mPieMaxRadius = attrArray.getFloat(3, -1.0f);
            mTrackColor = attrArray.getColor(13, Color.parseColor("#cccccc"));
            mProgressColor = attrArray.getColor(5, Color.parseColor("#8BC34A"));
            mTextColor = attrArray.getColor(9, Color.parseColor("#666666"));
            // Title and description colours fall back to the main text colour, so mTextColor must
            // be read first.
            mTitleColor = attrArray.getColor(11, mTextColor);
            mDescriptionColor = attrArray.getColor(1, mTextColor);
            mTitle = attrArray.getString(10);
            mTitleFontSizeSp = attrArray.getFloat(12, 14);
            mDescription = attrArray.getString(0);
            mTitleMarginTopDp = attrArray.getFloat(4, 0.0f);
            mTrackWidth = attrArray.getFloat(14, 4.0f);
            mProgressWidth = attrArray.getFloat(6, 20.0f);
            mSurfacePadding = attrArray.getFloat(8, 4.0f);
            mTextSize = attrArray.getFloat(2, 48.0f);
        } finally {
            // recycle in finally releases the TypedArray even if a read throws.
            attrArray.recycle();
        }
    }

    private void initSubtitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTitlePaint.setColor(mTitleColor);
            mTitlePaint.setStyle(Paint.Style.FILL);
            // Title size is the sp value multiplied by display density; the description uses a
            // fixed 14 times density.
            mTitlePaint.setTextSize(mTitleFontSizeSp * mDensity);

            mDescriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mDescriptionPaint.setColor(mDescriptionColor);
            mDescriptionPaint.setStyle(Paint.Style.FILL);
            mDescriptionPaint.setTextSize(14 * mDensity);
        }
    }
}
