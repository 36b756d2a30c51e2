/*
 * Wraps a ValueAnimator that repeatedly takes a value from 0 up to the given radius and back to 0
 * over 1400 ms, storing each frame's value and invalidating the given view so its onDraw can read
 * it through getCurrentValue.
 */
package au.com.welmetix.stemscommon.ui.views

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class LoadingViewBubbleAnimator {

  /**
   * Stays 0 during the start delay, so nothing is drawn before the first frame.
   */
  private var currentValue: Float = 0.toFloat()
  private lateinit var animator: ValueAnimator

  constructor(view: View, radius: Float){
    init(view, radius, 0)
  }

  constructor(view: View, radius: Float, delay: Long){
    init(view, radius, delay)
  }

  fun start(){
    animator.start()
  }

  /**
   * Cancelling leaves currentValue at its last frame value.
   */
  fun stop(){
    animator.cancel()
  }

  private fun init(view: View, radius: Float, delay: Long){
    this.currentValue = 0.0f
    this.animator = ValueAnimator.ofFloat(0f, radius, 0f)
    this.animator.duration = 1400
    // The delay applies before the first cycle of each start; later repeats follow at once,
    // keeping the offset between animators.
    this.animator.startDelay = delay
    this.animator.repeatMode = ValueAnimator.RESTART
    this.animator.repeatCount = ValueAnimator.INFINITE
    this.animator.interpolator = DecelerateInterpolator(1f)
    this.animator.addUpdateListener { animation -> this.currentValue = animation.animatedValue as Float; view.invalidate() }
  }

  internal fun getCurrentValue(): Float {
    return currentValue
  }
}
