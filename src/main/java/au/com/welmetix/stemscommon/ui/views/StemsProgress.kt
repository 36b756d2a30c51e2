/*
 * Shows three dots in a row whose radii pulse in turn, sized from fixed dp values rather than from
 * the parent's constraints. The bubble colour is read from XML attributes before initialize builds
 * the paint and three StemsProgressBubbleAnimator instances. The animators start on attach, cancel
 * on detach and invalidate the view on every frame, so onDraw reads their current radii.
 */
package au.com.welmetix.stemscommon.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import au.com.welmetix.stemscommon.R

class StemsProgress : View {

    private var mBubbleColor = 0
    private var mDensity = 1.0f
    private lateinit var mPaint: Paint
    private var mPadding = 10.0f
    private var mMaxRadius = 7.0f
    private var animator1: StemsProgressBubbleAnimator? = null
    private var animator2: StemsProgressBubbleAnimator? = null
    private var animator3: StemsProgressBubbleAnimator? = null

    /**
     * Both constructors need an AttributeSet, so the view is meant to be inflated from layout XML;
     * readAttributes must run first because initialize copies mBubbleColor into the paint.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        readAttributes(context, attrs)
        initialize()
    }

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        initialize()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Each dot centre is one step of padding plus maximum radius past the previous one; at
        // density 2 the step is 34 px, giving centres at x = 34, 68 and 102 on the line y = 34.
        val padding = (mPadding + mMaxRadius)*mDensity

        canvas?.drawCircle(padding, padding, animator1!!.currentValue, mPaint)
        canvas?.drawCircle(padding*2f, padding, animator2!!.currentValue, mPaint)
        canvas?.drawCircle(padding*3f, padding, animator3!!.currentValue, mPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored; at density 2 this yields 40 + 84 + 40 = 164 px by 40 + 28
        // = 68 px, which centres the dots vertically.
        setMeasuredDimension(
            ((mPadding*mDensity*2f) + (mMaxRadius*mDensity*2f*3) + (mPadding*mDensity*2f)).toInt(),
            ((mPadding*mDensity*2f) + (mMaxRadius*mDensity*2f)).toInt()
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The infinite animators would otherwise keep running and hold the view and its screen.
        animator1?.stop()
        animator2?.stop()
        animator3?.stop()
    }

    private fun initialize() {

        mDensity = resources.displayMetrics.density
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = mBubbleColor
            style = Paint.Style.FILL
        }

        animator1 = StemsProgressBubbleAnimator(this, mMaxRadius*mDensity, 320)
        animator2 = StemsProgressBubbleAnimator(this, mMaxRadius*mDensity, 160)
        animator3 = StemsProgressBubbleAnimator(this, mMaxRadius*mDensity, 0)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.StemsProgress,
            0, 0
        )

        try {
            // Falls back to colorPrimary when the attribute is absent; recycle in finally releases
            // the TypedArray even if reading fails.
            mBubbleColor = a.getColor(
                R.styleable.StemsProgress_bubbleColor,
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
        } finally {
            a.recycle()
        }
    }

    private fun startAnimation() {
        animator1?.start()
        animator2?.start()
        animator3?.start()
    }
}
