/*
 * Draws three bubbles in a row whose radii pulse between zero and a maximum, each driven by its
 * own LoadingViewBubbleAnimator with a different start delay so the pulses are staggered. The
 * animators invalidate this view on every frame and onDraw reads their current radii. They start
 * when the view is attached to a window and are cancelled on detach; the bubble color comes from
 * the bubbleColor attribute, falling back to colorPrimary.
 */
package au.com.welmetix.stemscommon.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import au.com.welmetix.stemscommon.R

class LoadingView : View {

  private val mPadding = 10.0f
  private val mMaxRadius = 7.0f
  private var mDensity: Float = 0.toFloat()
  private lateinit var mPaint: Paint
  private var mBubbleColor: Int = 0

  private lateinit var animator1: LoadingViewBubbleAnimator
  private lateinit var animator2: LoadingViewBubbleAnimator
  private lateinit var animator3: LoadingViewBubbleAnimator

  constructor(context: Context, attr: AttributeSet) : super(context, attr) {
    // Attributes are read before init because init copies mBubbleColor into the paint.
    readAttributes(context, attr)
    init()
  }

  constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
    readAttributes(context, attr)
    init()
  }

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    // Centres are one offset apart on a single row. At density 2 offset is 34, so the bubbles sit
    // at x = 34, 68 and 102, y = 34, each growing to radius 14.
    val offset = (mPadding + mMaxRadius) * mDensity
    canvas?.drawCircle(offset, offset, animator1.getCurrentValue(), mPaint)
    canvas?.drawCircle(2 * offset, offset, animator2.getCurrentValue(), mPaint)
    canvas?.drawCircle(3 * offset, offset, animator3.getCurrentValue(), mPaint)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Ignores the measure specs and always takes a fixed size. At density 2 the width is 40 + 84 +
    // 40 = 164 and the height 40 + 28 = 68.
    val d = mDensity
    val width = (mPadding * d * 2 + mMaxRadius * 2 * d * 3 + mPadding * 2 * d).toInt()
    val height = (mPadding * d * 2 + mMaxRadius * 2 * d).toInt()
    setMeasuredDimension(width, height)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    startAnimation()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // The infinite animators would otherwise keep running and hold the view.
    animator1.stop()
    animator2.stop()
    animator3.stop()
  }

  private fun init() {
    mDensity = resources.displayMetrics.density
    mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    mPaint.color = mBubbleColor
    mPaint.style = Paint.Style.FILL
    // With delays of 320, 160 and 0 ms the rightmost bubble pulses first and the wave moves
    // leftward.
    animator1 = LoadingViewBubbleAnimator(this, mMaxRadius * mDensity, 320)
    animator2 = LoadingViewBubbleAnimator(this, mMaxRadius * mDensity, 160)
    animator3 = LoadingViewBubbleAnimator(this, mMaxRadius * mDensity, 0)
  }

  private fun readAttributes(context: Context, attrs: AttributeSet) {
    val array = context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.LoadingView,
      0, 0)
    try {
      mBubbleColor = array.getColor(
        R.styleable.LoadingView_bubbleColor,
        ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
      )
    } finally {
      array.recycle()
    }
  }

  private fun startAnimation() {
    animator1.start()
    animator2.start()
    animator3.start()
  }
}
