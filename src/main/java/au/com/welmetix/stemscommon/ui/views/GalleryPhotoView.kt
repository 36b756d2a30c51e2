/*
 * Shows a center-cropped photo and paints one of two overlays on top of it: a rotating progress
 * arc while loading, otherwise, when selected, a white wash, a primary-color frame and a tick
 * badge in the top-left corner. The constructor runs setup, which sizes everything from screen
 * density and builds the paints and an animator set. setLoading starts or stops that set, whose
 * update listeners write the arc angles and invalidate, and onDraw reads those angles; loading
 * wins over selection when both flags are set.
 */
package au.com.welmetix.stemscommon.ui.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import au.com.welmetix.stemscommon.R

class GalleryPhotoView : ImageView {

    private var imageSelected: Boolean = false
    private var loading: Boolean = false

    private var selectedStrokePaint: Paint? = null
    private var colorPrimaryPaint: Paint? = null
    private var progressPaint: Paint? = null
    private var selectedDrawable: Drawable? = null
    private var tickPadding: Int = 0
    private var tickSize: Int = 0
    private var strokeWidth: Float = 0.toFloat()

    private var progressRadius: Float = 0.toFloat()
    private var progressStartAngle: Float = 0.toFloat()
    private var progressSweepAngle: Float = 0.toFloat()
    private var progressAnimatorSet: AnimatorSet? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (loading) {
            // The arc fits a square of side 2 * progressRadius centred on the view; width / 2 is
            // integer division before the float radius is subtracted, so at width 101 the centre x
            // is 50.
            canvas?.drawArc(
                this.width / 2 - progressRadius,
                this.height / 2 - progressRadius,
                this.width / 2 + progressRadius,
                this.height / 2 + progressRadius,
                progressStartAngle,
                progressSweepAngle,
                false,
                progressPaint!!
            )
        } else if (imageSelected) {
            canvas?.drawColor(Color.parseColor("#99ffffff"))
            canvas?.drawRect(0F, 0F, this.width.toFloat(), this.height.toFloat(), selectedStrokePaint!!)
            // The badge centre sits tickPadding * 2 + strokeWidth plus half the tick in from both
            // edges. At density 2 (padding 8, tick 40, stroke 16) that is 16 + 20 + 16 = 52, with
            // radius 8 + 20 = 28, so the circle reaches tickPadding beyond the tick on each side.
            canvas?.drawCircle(
                tickPadding * 2 + tickSize / 2 + strokeWidth,
                tickPadding * 2 + tickSize / 2 + strokeWidth,
                (tickPadding + tickSize / 2).toFloat(),
                colorPrimaryPaint!!
            )
            if (selectedDrawable != null) {
                // Same origin as the circle, so at density 2 the tick spans 32 to 72 on both axes
                // and shares the circle's centre at 52.
                selectedDrawable!!.setBounds(
                    (tickPadding * 2 + strokeWidth).toInt(),
                    (tickPadding * 2 + strokeWidth).toInt(),
                    (tickPadding * 2 + tickSize + strokeWidth).toInt(),
                    (tickPadding * 2 + tickSize + strokeWidth).toInt()
                )
                selectedDrawable!!.draw(canvas!!)
            }
        }
    }

    /**
     * Only records the flag that onDraw reads and does not call invalidate, so the overlay changes
     * at the next redraw.
     */
    override fun setSelected(selected: Boolean) {
        this.imageSelected = selected
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading

        // Cancelling and then ending leaves the last angles in the fields; onDraw ignores them
        // once loading is false.
        if (!loading) {
            progressAnimatorSet?.cancel()
            progressAnimatorSet?.end()
        } else {
            // A running set is left alone so repeated calls do not restart the spin; otherwise a
            // fresh set replaces the one built in setup or before an earlier stop.
            if (progressAnimatorSet == null || !progressAnimatorSet!!.isRunning) {
                initIndeterminateAnimator()
                progressAnimatorSet?.start()
            }
        }
    }

    private fun setup() {
        scaleType = ScaleType.CENTER_CROP

        // Sizes are in dp scaled by density. At density 1.5 the tick is 30 px, its padding 6 px and
        // the frame stroke 12 px.
        val density = resources.displayMetrics.density
        tickPadding = (density * 4).toInt()
        tickSize = (density * 20).toInt()
        strokeWidth = 8 * density
        progressRadius = 12 * density

        val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)

        selectedStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        selectedStrokePaint!!.style = Paint.Style.STROKE
        selectedStrokePaint!!.color = primaryColor
        selectedStrokePaint!!.strokeWidth = strokeWidth

        colorPrimaryPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        colorPrimaryPaint!!.color = primaryColor
        colorPrimaryPaint!!.style = Paint.Style.FILL

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        progressPaint!!.color = primaryColor
        progressPaint!!.style = Paint.Style.STROKE
        progressPaint!!.strokeWidth = 2 * density

        selectedDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_tick_white_20dp, null)

        // Builds the set up front so progressAnimatorSet is non-null before the first setLoading
        // call; nothing starts here.
        initIndeterminateAnimator()
    }

    private fun initIndeterminateAnimator() {
        //start angle animation
        val startAngleAnimator = ValueAnimator.ofFloat(ANGLE_START, ANGLE_END)
        startAngleAnimator.duration = 1000
        startAngleAnimator.repeatCount = ValueAnimator.INFINITE
        startAngleAnimator.interpolator = AccelerateInterpolator(1f)
        startAngleAnimator.addUpdateListener { animation ->
            progressStartAngle = animation.animatedValue as Float
            invalidate()
        }
        // The start angle turns a full circle each second while the sweep grows to 180 degrees and
        // shrinks back to 0 in the same second, so the arc stretches and collapses as it rotates;
        // both repeat until setLoading(false).
        val sweepAngleAnimator = ValueAnimator.ofFloat(SWEEP_START, SWEEP_MIDDLE, SWEEP_END)
        sweepAngleAnimator.duration = 1000
        sweepAngleAnimator.repeatCount = ValueAnimator.INFINITE
        sweepAngleAnimator.interpolator = AccelerateInterpolator(1f)
        sweepAngleAnimator.addUpdateListener { animation ->
            progressSweepAngle = animation.animatedValue as Float
            invalidate()
        }
        progressAnimatorSet = AnimatorSet()
        progressAnimatorSet!!.playTogether(startAngleAnimator, sweepAngleAnimator)
    }

    companion object {
        private const val ANGLE_START = 0F
        private const val ANGLE_END = 360F
        private const val SWEEP_START = 0F
        private const val SWEEP_MIDDLE = 180F
        private const val SWEEP_END = 0F
    }
}
