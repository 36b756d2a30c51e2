/*
 * Draws a thin horizontal bar whose colored line covers value/maxValue of the view's width on top
 * of a full-width track, and animates toward each new value. Setting value, either directly or
 * through forward and backward (which keep it within 0..maxValue), starts a 500 ms ValueAnimator
 * from the currently drawn animatedValue. Each animation frame stores the new float and
 * invalidates, and onDraw reads that float. Colors come from XML attributes and are read before
 * init builds the paints, so the paints receive them.
 */
package au.com.welmetix.stemscommon.ui.views.progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.ui.views.stepper.Step

open class HorizontalProgressBar : View {

    interface OnStepChangedListener {
        fun onStepChanged(step: Step)
        fun startOver()
    }

    private var strokeWidth = 0F
    /**
     * Fixed at 4 dp in init. It is the stroke width of both paints and also the measured height,
     * so the line fills the view vertically.
     */
    private var height = 0F

    private var trackPaint: Paint? = null
    private var progressLinePaint: Paint? = null

    /**
     * The denominator of the fill fraction in onDraw and the upper limit for forward.
     */
    var maxValue: Int = 0

    /**
     * Color of the track
     */
    private var trackColor = 0

    /**
     * Color of the progress line
     */
    private var progressColor = 0

    /**
     * The width from the last onMeasure; onDraw scales both lines by it.
     */
    private var mMeasuredWidth = 0

    private var onStepChangedListener: OnStepChangedListener? = null

    /**
     * Sets the step change listener.
     * @param listener OnStepChangedListener
     */
    fun setOnStepChangedListener(listener: OnStepChangedListener) {
        this.onStepChangedListener = listener
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // readAttributes must run before init, because init copies trackColor and progressColor
        // into the paints; in the other order the paints would get color 0, which is transparent.
        readAttributes(context, attrs)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        readAttributes(context, attrs)
        init(context)
    }

    override fun onDraw(cc: Canvas) {
        val verticalCenter = height.div(2)
        // Float divided by Int. For example, animatedValue 3.0 with maxValue 10 gives 0.3, so on a
        // 500 px width the progress line ends at 150 px.
        val fraction = animatedValue.div(maxValue)

        cc.drawLine(
            0F, verticalCenter,
            mMeasuredWidth.plus(0F), verticalCenter, trackPaint!!
        )
        // Drawn after the track so it paints over it; only this paint has a round cap.
        cc.drawLine(
            0F,
            verticalCenter,
            mMeasuredWidth.plus(0F).times(fraction), verticalCenter, progressLinePaint!!
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // In EXACTLY and AT_MOST the view takes the whole offered width and its own fixed height,
        // ignoring heightMeasureSpec; UNSPECIFIED falls back to View's default measuring.
        when (mode) {
            MeasureSpec.EXACTLY, MeasureSpec.AT_MOST -> {
                mMeasuredWidth = width
                setMeasuredDimension(width, height.toInt())
            }
            MeasureSpec.UNSPECIFIED -> {
                mMeasuredWidth = width
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    /**
     * Moves value down by one but never below 0; the value setter starts the animation.
     */
    fun backward() {
        if (value > 0) {
            value -= 1
            invalidate()
        }
    }

    /**
     * Moves value up by one, at most to maxValue.
     */
    fun forward() {
        if (value < maxValue) {
            value += 1
            invalidate()
        }
    }

    /**
     * Initializes dimensions and paints
     * @param context
     */
    private fun init(context: Context) {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val density = metrics.density

        strokeWidth = 3 * density
        height = 4 * density
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackPaint!!.strokeWidth = this.height
        trackPaint!!.color = trackColor
        progressLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressLinePaint?.strokeWidth = this.height
        progressLinePaint?.color = progressColor
        progressLinePaint?.strokeCap = Paint.Cap.ROUND
    }

    /**
     * Read the attributes set in XML
     * @param context
     * @param attrs AttributeSet
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val theme = context.theme
        // Both style arguments are passed as 0, so only the XML attributes and the theme supply
        // values here.
        val attrsArray = theme.obtainStyledAttributes(
            attrs, R.styleable.HorizontalProgressBar,
            0, 0
        )

        try {
            // Defaults are a white track and a colorPrimary progress line.
            trackColor =
                attrsArray.getColor(R.styleable.HorizontalProgressBar_trackColor, Color.WHITE)
            progressColor = attrsArray.getColor(
                R.styleable.HorizontalProgressBar_progressColor,
                ContextCompat.getColor(context, R.color.colorPrimary)
            )
        } finally {
            // The TypedArray must be recycled after reading; finally does this even if a lookup
            // throws.
            attrsArray.recycle()
        }
    }

    /**
     * Current value of the progress.
     */
    var value = 0
        set(value) {
            // Every assignment restarts the animation, even one that repeats the same number.
            field = value
            animateProgress()
        }
    /**
     * The value that is actually drawn; during an animation it moves from its old position toward
     * value, so onDraw shows the intermediate fractions.
     */
    private var animatedValue = 0F
    private var progressAnimator: ValueAnimator? = null

    /**
     * Starts ValueAnimator to animate the current progress / value set for the
     * progress bar.
     */
    private fun animateProgress() {
        // Cancel the previous animation before starting a new one.
        if (progressAnimator != null) {
            // Cancelling stops the old animator's update callbacks, so two animators never write
            // animatedValue at the same time.
            progressAnimator?.cancel()
            progressAnimator = null
        }
        // Starts from animatedValue rather than the previous value, so an interrupted animation
        // continues from where the bar is drawn. For example, if a move from 2 to 5 is halfway at
        // 3.5 and value is then set to 3, the bar animates from 3.5 to 3.
        val animator = ValueAnimator.ofFloat(animatedValue, value.toFloat())
        val animationDuration: Long = 500
        animator.duration = animationDuration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            animatedValue = valueAnimator.animatedValue as Float
            invalidate()
        }
        animator.start()
        progressAnimator = animator
    }
}
