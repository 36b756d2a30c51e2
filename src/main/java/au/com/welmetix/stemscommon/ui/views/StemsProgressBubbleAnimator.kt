/*
 * Drives one pulsing dot: a repeating ValueAnimator stores each frame's radius and invalidates the
 * owning view, whose onDraw reads currentValue.
 */
package au.com.welmetix.stemscommon.ui.views

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class StemsProgressBubbleAnimator @JvmOverloads constructor(private val view: View, radius: Float, delay: Long = 0) {

    private var animator: ValueAnimator? = null
    private var bubbleValue: Float = 0f

    val currentValue: Float
        get() = bubbleValue

    init {
        // The radius goes from 0 up to radius and back to 0 in each 1400 ms cycle, with the
        // decelerating curve reaching the peak near 410 ms. startDelay applies only before the
        // first cycle, so the offsets between dots persist.
        animator = ValueAnimator.ofFloat(0f, radius, 0f)
        animator?.duration = 1400
        animator?.startDelay = delay
        animator?.repeatMode = ValueAnimator.RESTART
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.interpolator = DecelerateInterpolator(1f)

        animator?.addUpdateListener { animation ->
            bubbleValue = animation.animatedValue as Float
            view.invalidate()
        }

    }

    fun start() {
        animator?.start()
    }

    fun stop() {
        animator?.cancel()
    }
}
