/*
 * Draws a circular profile image with a filled backing disc, a white rim and a dashed outer ring.
 * While loading, it also veils the image and pulses three dots across its centre. setup builds the
 * paints and pixel sizes once at construction, and onDraw layers its shapes around the ImageView's
 * own drawing. Three StemsProgressBubbleAnimator instances hold the dot radii and invalidate the
 * view on every frame, so drawLoader reads their current values. The animators are created and
 * started on attach or when loading turns on, and cancelled on detach or when it turns off.
 */
package au.com.welmetix.stemscommon.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log

@SuppressLint("AppCompatCustomView")
class ProfilePhoto @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageView(context, attributeSet, defStyleAttr), LoadableView {

    private lateinit var loaderPaint: Paint
    /**
     * Display density in pixels per dp, read in setup; the loader sizes below are in dp and are
     * multiplied by it.
     */
    private var mDensity = 0f
    private var mMaxLoaderRadius = 7.0f
    private var animator1: StemsProgressBubbleAnimator? = null
    private var animator2: StemsProgressBubbleAnimator? = null
    private var animator3: StemsProgressBubbleAnimator? = null
    /**
     * Ring width in pixels, set to 4 dp, so 8 px at density 2; onDraw insets its shapes by it and
     * setup derives the dash pattern and white rim width from it.
     */
    private var strokeWidthPx = 0f
    private lateinit var bgPaint: Paint
    private lateinit var strokePaint: Paint
    private lateinit var overlayPaint: Paint
    private lateinit var whitePaint: Paint
    private var loading: Boolean = false

    /**
     * This block must stay below the property declarations: Kotlin runs initializers in text
     * order, so placed above them, initial values such as mDensity = 0f would overwrite what setup
     * stores.
     */
    init {
        Log.d("ProfilePhoto: initializing...")
        setup()
    }

    override fun onDraw(canvas: Canvas?) {

        // A stroke is centred on its path, so insetting the ring's oval by half the stroke width
        // keeps its outer edge on the view bounds, while the backing disc is inset by the full
        // width; at density 2, none is 4 px and full is 8 px.
        val none = strokeWidthPx / 2f
        val full = none * 2f

        canvas?.drawArc(
            full.toFloat(),
            full.toFloat(),
            (width - full).toFloat(),
            (height - full).toFloat(),
            0f,
            360f,
            false,
            bgPaint
        )

        // The image is drawn between the backing disc and the overlay, so the disc shows through
        // transparent parts of the image and the overlay covers it while loading.
        super.onDraw(canvas)

        if(loading) {
            canvas?.drawArc(
                full.toFloat(),
                full.toFloat(),
                (width - full).toFloat(),
                (height - full).toFloat(),
                0f,
                360f,
                false,
                overlayPaint
            )
        }
        // The white rim is three stroke widths wide around the same path as the dashed ring, so
        // its inner edge sits two stroke widths inside the view (16 px at density 2), covering the
        // outer edge of the disc and image beneath the dashes.
        canvas?.drawArc(
            none.toFloat(),
            none.toFloat(),
            (width - none).toFloat(),
            (height - none).toFloat(),
            0f,
            360f,
            false,
            whitePaint
        )

        canvas?.drawArc(
            none.toFloat(),
            none.toFloat(),
            (width - none).toFloat(),
            (height - none).toFloat(),
            0f,
            360f,
            false,
            strokePaint
        )
        drawLoader(canvas)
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

    override fun isLoading() = loading

    /**
     * Animators are rebuilt only when loading switches from off to on, so repeated true calls keep
     * the dots' phases; false cancels them, and the flag is stored last.
     */
    override fun setLoading(loading: Boolean) {
        if(loading) {
            if(!this.loading) {
                //start loading
                startAnimation()
            }
        }else{
            animator1?.stop()
            animator2?.stop()
            animator3?.stop()
        }
        this.loading = loading
    }

    private fun drawLoader(canvas: Canvas?) {

        if(loading) {
            val cx = (width / 2).toFloat()
            val cy = (height / 2).toFloat()
            // Dot spacing is the maximum radius plus 10 dp; at density 2 it is 34 px, so the dots
            // sit at cx minus 34, cx and cx plus 34, with radii up to 14 px.
            val padding = (mMaxLoaderRadius + 10f) * mDensity

            canvas?.drawCircle(cx - padding, cy, animator1!!.currentValue, loaderPaint)
            canvas?.drawCircle(cx, cy, animator2!!.currentValue, loaderPaint)
            canvas?.drawCircle(cx + padding, cy, animator3!!.currentValue, loaderPaint)
        }
    }

    /**
     * Each call replaces the three animators with new ones; start delays of 320, 160 and 0 ms make
     * the right dot lead and the left one trail, so the wave runs leftwards.
     */
    private fun startAnimation() {
        animator1 =
            StemsProgressBubbleAnimator(
                this,
                mMaxLoaderRadius * mDensity,
                320
            )
        animator2 =
            StemsProgressBubbleAnimator(
                this,
                mMaxLoaderRadius * mDensity,
                160
            )
        animator3 =
            StemsProgressBubbleAnimator(
                this,
                mMaxLoaderRadius * mDensity,
                0
            )
        animator1?.start()
        animator2?.start()
        animator3?.start()
    }

    private fun setup() {

        val p = resources

        mDensity = p.displayMetrics.density

        strokeWidthPx = (4f * mDensity)

        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourcesCompat.getColor(resources, R.color.colorPrimaryLight, null)
            style = Paint.Style.FILL
        }

        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = strokeWidthPx
            color = ResourcesCompat.getColor(resources, R.color.colorPrimaryLight, null)
            style = Paint.Style.STROKE
            // Segments alternate on and off: dot, gap, dot, gap, long dash, gap, repeating every
            // 12 stroke widths (96 px at density 2); the round caps add half a stroke width to
            // each end of every on segment.
            pathEffect = DashPathEffect(floatArrayOf(strokeWidthPx, strokeWidthPx * 2f, strokeWidthPx, strokeWidthPx * 2f, strokeWidthPx * 4f, strokeWidthPx * 2f), 0f)
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }

        whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = strokeWidthPx * 3f
            color = Color.WHITE
            style = Paint.Style.STROKE
        }

        overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#eeffffff")
            style = Paint.Style.FILL
        }

        loaderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourcesCompat.getColor(p, R.color.colorPrimary, null)
            style = Paint.Style.FILL
        }
    }
}
