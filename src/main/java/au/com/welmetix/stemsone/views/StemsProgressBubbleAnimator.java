/*
 * Wraps an endlessly repeating ValueAnimator that grows a radius from zero to a maximum and back
 * over 1400 ms. On each frame it stores the current radius and invalidates the given view, so that
 * view's onDraw can read getCurrentValue.
 */
package au.com.welmetix.stemsone.views;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class StemsProgressBubbleAnimator {
    private ValueAnimator animator;
    /**
     * Stays 0 until the first update, so a delayed bubble is drawn with no size.
     */
    private float bubbleValue;

    public StemsProgressBubbleAnimator(View view, float maxRadius) {
        init(view, maxRadius, 0);
    }

    public StemsProgressBubbleAnimator(View view, float maxRadius, long startDelay) {
        init(view, maxRadius, startDelay);
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    float getCurrentValue() {
        return bubbleValue;
    }

    private void init(final View view, float maxRadius, long startDelay) {
        bubbleValue = 0.0f;

        animator = ValueAnimator.ofFloat(0, maxRadius, 0);
        animator.setDuration(1400);
        // The delay applies only to the first start, not to each repeat, so bubbles given
        // different delays stay offset by the same amount.
        animator.setStartDelay(startDelay);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new DecelerateInterpolator(1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                bubbleValue = (float) valueAnimator.getAnimatedValue();
                view.invalidate();
            }
        });
    }
}
