/*
 * Draws a row of step circles joined by a track line, with a label under each circle, from a list
 * of Step objects. setSteps stores the list sorted by index. moveToNext, moveToPrevious and
 * setActiveStep change the statuses of those same Step objects in place, then invalidate and pass
 * the newly active step to the listener. activeIndex locates the current step by searching for the
 * ACTIVE status, so each navigation call reads the statuses left by the one before. onDraw places
 * the first and last circles under the midpoints of their labels and spaces the others evenly
 * between them, then colors the line up to the furthest active or completed step.
 */
package au.com.welmetix.stemscommon.ui.views.stepper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import au.com.welmetix.stemscommon.R

open class StepperView : View {

    interface OnStepChangedListener {
        fun onStepChanged(step: Step)
        fun startOver()
    }

    private var strokeWidth = 0F
    /**
     * Diameter of each step circle, 24 dp. dotDimens is the active step's inner dot and tickDimens
     * is the square that the tick drawable fills.
     */
    private var indicatorDimens = 0F
    private var dotDimens = 0F
    private var tickDimens = 0F
    private var textTopMargin = 0F
    /**
     * Measured height: circle diameter plus text size plus top margin, computed in init.
     */
    private var height = 0F
    private var density = 0F
    private var tickDrawable: Drawable? = null

    private var trackPaint: Paint? = null
    private var progressLinePaint: Paint? = null
    private var bgFilledPaint: Paint? = null
    private var inactiveFilledPaint: Paint? = null
    private var progressFillPaint: Paint? = null
    private var headingTextPaint: Paint? = null
    private var headingHgTextPaint: Paint? = null

    /**
     * Kept sorted by Step.index. Statuses are changed on these Step objects, which are the same
     * objects the caller passed in.
     */
    private var steps: List<Step> = ArrayList()

    /**
     * Steps available count
     */
    val totalSteps: Int
        get() = steps.count()

    /**
     * Get the active step index.
     * If active index isn't found -1 will be returned.
     */
    val activeIndex: Int
        get() {
            // Returns the index field of the first ACTIVE step. The navigation methods use this
            // number as a list position, so step indices are expected to run from 0 to n-1 after
            // sorting. With an empty list the result is -1, which also equals totalSteps - 1, so
            // isLastStep reads true.
            steps.forEach {
                if (it.status == StepStatus.ACTIVE) {
                    return it.index
                }
            }
            return -1
        }

    /**
     * Check if the active step is the first one.
     */
    val isFirstStep: Boolean
        get() = activeIndex == 0

    /**
     * Check if the active step is the last one.
     */
    val isLastStep: Boolean
        get() = activeIndex == totalSteps.minus(1)

    /**
     * Width from the last onMeasure; every x coordinate in onDraw is derived from it.
     */
    private var mMeasuredWidth = 0

    private var onStepChangedListener: OnStepChangedListener? = null

    /**
     * Sets the listener notified with the new active step.
     * @param listener OnStepChangedListener
     */
    fun setOnStepChangedListener(listener: OnStepChangedListener) {
        this.onStepChangedListener = listener
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context)
    }

    override fun onDraw(cc: Canvas) {
        val totalSteps = totalSteps
        // Example with density 2: the diameter is 48, the radius of 24 is the y of the center
        // line, textStartY is 48 + 32 = 80, and labels are drawn at a baseline of 80 + 20 = 100.
        val circleRadius = indicatorDimens.div(2)
        val indicatorW = indicatorDimens.toInt().times(totalSteps.minus(1))
        val verticalCenter = circleRadius
        val dashedLineStartY = circleRadius.plus(indicatorDimens.div(2))
        val textStartY = dashedLineStartY.plus(textTopMargin)
        // Nothing is drawn until at least one step is set, because `steps[0]` is read below.
        if (steps.isEmpty()) return
        val step1Label = steps[0].text
        val stepNLabel = steps[totalSteps.minus(1)].text
        val step1Measured = headingTextPaint!!.measureText(step1Label)
        // The first circle sits under the midpoint of the first label and the last circle under
        // the midpoint of the last label, so both end labels stay inside the view.
        val pathStart = step1Measured.div(2)
        val stepNMeasured = headingTextPaint!!.measureText(stepNLabel)
        val dashedLineEndX = mMeasuredWidth.minus(stepNMeasured.div(2))
        val pathEnd = stepNMeasured.div(2)
        val pathWidth = dashedLineEndX.minus(pathStart)
        // The gray track runs from the first center to the last. With only one step, this line is
        // all that is drawn.
        cc.drawLine(pathStart, verticalCenter, dashedLineEndX, verticalCenter, trackPaint!!)
        if (totalSteps > 1) {
            // Integer gap between the edges of neighbouring circles. Example: width 1000, first
            // label 60 px, last label 80 px, 4 steps, density 2 gives pathStart 30, end 960,
            // pathWidth 930, indicatorW 144 and spreadWidth (930 - 144) / 3 = 262, so the centers
            // are at 30, 340, 650 and 960.
            val spreadWidth = pathWidth.toInt().minus(indicatorW).div(totalSteps.minus(1))
            var progressEnd: Float = pathStart
            // Compute progress end
            steps.forEachIndexed { stepIndex, it ->
                when (it.status) {
                    // Each ACTIVE or COMPLETED step overwrites progressEnd, so the colored line
                    // ends at the center of the last such step. If there are none, progressEnd
                    // stays at pathStart and the line has zero length.
                    StepStatus.ACTIVE, StepStatus.COMPLETED -> {
                        when (stepIndex) {
                            0 -> {
                                progressEnd = pathStart
                            }
                            totalSteps.minus(1) -> {
                                progressEnd = mMeasuredWidth.minus(pathEnd)
                            }
                            else -> {
                                // Uses the same center formula as the circle loop below, so the
                                // line ends exactly at that step's circle.
                                progressEnd = pathStart.plus(indicatorDimens.times(stepIndex))
                                    .plus(
                                        spreadWidth.times(stepIndex)
                                    )
                            }
                        }
                    }
                }
            }
            cc.drawLine(pathStart, verticalCenter, progressEnd, verticalCenter, progressLinePaint!!)
            // Draw circles and labels
            for (i in 0 until totalSteps) {
                val status = steps[i].status
                val label = steps[i].text
                val labelMeasured = headingTextPaint!!.measureText(label)
                var cx = 0f
                var labelX = 0f
                // The first label is left-aligned at x 0, which centers it under pathStart. The
                // last label ends at the right edge, and the middle labels are centered on their
                // circles.
                when (i) {
                    0 -> {
                        cx = pathStart
                        labelX = 0f
                    }
                    totalSteps.minus(1) -> {
                        cx = mMeasuredWidth.minus(pathEnd)
                        labelX = cx.minus(labelMeasured.div(2))
                    }
                    else -> {
                        cx = pathStart
                            .plus(indicatorDimens.times(i))
                            .plus(spreadWidth.times(i))
                        labelX = cx.minus(labelMeasured.div(2))
                    }
                }
                when (status) {
                    // A gray disc covered by a smaller white disc leaves a gray ring strokeWidth
                    // thick.
                    StepStatus.INACTIVE -> {
                        cc.drawCircle(cx, verticalCenter, indicatorDimens.div(2), inactiveFilledPaint!!)
                        cc.drawCircle(
                            cx, verticalCenter, indicatorDimens.div(2).minus(strokeWidth),
                            bgFilledPaint!!
                        )
                        // Labels sit 10 dp below textStartY, and label!! throws if a step's text
                        // is null.
                        cc.drawText(label!!, labelX, textStartY.plus(10.times(density)), headingTextPaint!!)
                    }
                    StepStatus.ACTIVE -> {
                        // A colored ring with a centered dot dotDimens across; active and
                        // completed labels use the colored text paint.
                        cc.drawCircle(cx, verticalCenter, indicatorDimens.div(2), progressFillPaint!!)
                        cc.drawCircle(
                            cx, verticalCenter, indicatorDimens.div(2).minus(strokeWidth),
                            bgFilledPaint!!
                        )
                        cc.drawCircle(cx, verticalCenter, dotDimens.div(2), progressFillPaint!!)
                        cc.drawText(
                            label!!, labelX,
                            textStartY.plus(10.times(density)), headingHgTextPaint!!
                        )
                    }
                    StepStatus.COMPLETED -> {
                        // A solid colored disc with the tick drawable in a tickDimens square
                        // centered on it.
                        cc.drawCircle(cx, verticalCenter, indicatorDimens.div(2), progressFillPaint!!)
                        // Draw tick in the radius
                        tickDrawable!!.setBounds(
                            cx.minus(tickDimens.div(2)).toInt(),
                            verticalCenter.minus(tickDimens.div(2)).toInt(),
                            cx.plus(tickDimens.div(2)).toInt(),
                            verticalCenter.plus(tickDimens.div(2)).toInt()
                        )
                        tickDrawable!!.draw(cc)
                        cc.drawText(
                            label!!, labelX,
                            textStartY.plus(10.times(density)), headingHgTextPaint!!
                        )
                    }
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        // Same policy as in onMeasure of the progress bar: the full offered width and the fixed
        // height from init, with UNSPECIFIED left to View.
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
     * Updates the steps to be drawn
     *
     * @param steps List<Step>
     */
    fun setSteps(steps: List<Step>) {
        // Sorting makes each list position follow Step.index. Statuses are not reset here, so what
        // is drawn and what activeIndex finds depend on the statuses the steps already carry.
        this.steps = steps.sortedBy { it.index }
        invalidate()
    }

    /**
     * Moves the active bar to the previous one.
     */
    fun moveToPrevious(): Boolean {
        // From active step 2, step 1 becomes ACTIVE, step 2 becomes INACTIVE, and the listener
        // receives step 1. With no active step (-1) or with active step 0, nextPos is below 0, so
        // nothing changes and the result is false.
        val activeStepIndex = activeIndex
        val nextPos = activeStepIndex.minus(1)
        val totalSteps = totalSteps
        if (nextPos < 0 || nextPos > totalSteps.minus(1)) { return false }
        // Steps before nextPos keep their statuses, so earlier completed steps stay COMPLETED.
        steps[nextPos].status = StepStatus.ACTIVE
        steps[nextPos.plus(1)].status = StepStatus.INACTIVE
        invalidate()
        onStepChangedListener?.onStepChanged(steps[nextPos])
        return true
    }

    /**
     * Completes a step and activates the next one in the list if available.
     */
    fun moveToNext(): Boolean {
        val activeIndex = activeIndex
        val totalSteps = totalSteps
        // Returns false only when no step is ACTIVE.
        if (activeIndex < 0 || activeIndex > totalSteps.minus(1)) { return false }
        steps[activeIndex].status = StepStatus.COMPLETED
        val nextPos = activeIndex.plus(1)
        // On the last step, that step becomes COMPLETED and no step becomes ACTIVE. The method
        // still returns true but does not call the listener; afterwards activeIndex is -1, so
        // further calls return false.
        if (nextPos < totalSteps) {
            steps[nextPos].status = StepStatus.ACTIVE
        }
        invalidate()
        if (nextPos < totalSteps) {
            onStepChangedListener?.onStepChanged(steps[nextPos])
        }
        return true
    }

    /**
     * Set the current active step.
     * @param position
     */
    fun setActiveStep(position: Int): Boolean {
        // position is checked against the list size. Below it is compared with each Step.index,
        // and it is also used as the list position of the step passed to the listener.
        if (position < 0 || position > totalSteps.minus(1)) { return false }
        steps.forEach {
            when {
                // Steps before position become COMPLETED and steps after it INACTIVE, whatever
                // their earlier statuses were.
                it.index < position -> {
                    it.status = StepStatus.COMPLETED
                }
                it.index == position -> {
                    it.status = StepStatus.ACTIVE
                }
                else -> {
                    it.status = StepStatus.INACTIVE
                }
            }
        }
        invalidate()
        onStepChangedListener?.onStepChanged(steps[position])
        return true
    }

    /**
     * Initializes dimensions and paints
     * @param context
     */
    private fun init(context: Context) {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Kept as a field for the 10 dp label offset in onDraw.
        density = metrics.density
        strokeWidth = 3 * density
        val colorPrimary = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        val inactiveColor = Color.parseColor("#cccccc")
        // scaledDensity makes the label size follow the user's font scale, unlike the dp-based
        // sizes.
        val headingTextSize = 14 * metrics.scaledDensity
        textTopMargin = 16 * density
        tickDimens = 20 * density
        tickDrawable = resources.getDrawable(R.drawable.ic_tick_white_20dp, null)
        // Track line paint
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        trackPaint!!.strokeWidth = strokeWidth
        trackPaint!!.color = inactiveColor
        progressLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressLinePaint?.strokeWidth = strokeWidth
        progressLinePaint?.color = colorPrimary
        bgFilledPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgFilledPaint!!.style = Paint.Style.FILL
        bgFilledPaint!!.color = Color.parseColor("#ffffff")
        // Filled paint
        progressFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressFillPaint!!.color = colorPrimary
        progressFillPaint!!.style = Paint.Style.FILL
        inactiveFilledPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        inactiveFilledPaint!!.color = inactiveColor
        inactiveFilledPaint!!.style = Paint.Style.FILL
        // Used to draw text for inactive steps
        headingTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        headingTextPaint!!.color = Color.parseColor("#757575")
        headingTextPaint!!.style = Paint.Style.FILL
        headingTextPaint!!.textSize = headingTextSize
        // Used to draw text for active and completed steps
        headingHgTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        headingHgTextPaint!!.color = colorPrimary
        headingHgTextPaint!!.style = Paint.Style.FILL
        headingHgTextPaint!!.textSize = headingTextSize
        indicatorDimens = 24 * density
        // The active step's inner dot: 24 dp minus four 3 dp strokes, which is 12 dp across.
        dotDimens = indicatorDimens - strokeWidth * 4
        // Used as the measured height. The text size in scaled pixels is added to the dp-based
        // sizes, so a larger font scale makes the view taller.
        height = indicatorDimens.plus(headingTextSize).plus(textTopMargin)
    }
}
