/*
 * Turns a material button into a loading indicator: starting shrinks it to a circle of its own
 * height, clears the label and disables clicks, then spins a ring inside the circle until stopped,
 * when it grows back to its cached width and label. Each morph is a 300 ms animator set that
 * resizes the button through its layout params and animates the background drawable's corner
 * radius. A separate repeating set drives the arc angles that onDraw reads. The shared flags
 * buttonState, isMorphingInProgress and isReversing decide which calls are ignored: start works
 * only from idle, and stop only while loading and not already growing back.
 */
package au.com.welmetix.stemsone.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import au.com.welmetix.stemsone.R;

import com.google.android.material.button.MaterialButton;

public class LoadingButton extends MaterialButton {

    /**
     * Plain int constants for buttonState; only these two values are ever assigned.
     */
    private class ButtonState {
        private static final int IDLE = 0;
        private static final int LOADING = 1;
    }

    private int buttonState = ButtonState.IDLE;

    /**
     * True while the shrink or grow runs; the spinner is neither drawn nor started then, because
     * its square is only set when the shrink ends.
     */
    private boolean isMorphingInProgress = false;

    private GradientDrawable gradientDrawable;

    private Paint backgroundPaint;
    private Paint progressPaint;
    /**
     * Square the arc is drawn in; it stays null until the first shrink finishes.
     */
    private RectF progressRect;
    private AnimatorSet progressAnimatorSet;

    /**
     * Arc angles in degrees, written by the spinner animators and read on each draw.
     */
    private float progressStartAngle = 0;
    private float progressSweepAngle = 0;

    /**
     * Cached by startAnimation so the grow can animate back to the pixel width and then restore
     * the layout width, such as MATCH_PARENT, instead of leaving a fixed size.
     */
    private int initialWidth = 0;
    private int initialLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int initialCornerRadius = 0;

    private AnimatorSet shrinkAnimatorSet;
    /**
     * Set during the grow so that a second stop call is ignored while buttonState is briefly
     * LOADING again.
     */
    private boolean isReversing = false;

    private String initialText = "";

    public LoadingButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (buttonState == ButtonState.LOADING && !isMorphingInProgress) {
            drawIndeterminateProgress(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels the spinner, so it is restarted here if the button comes back while
        // still in its loading circle.
        if (buttonState == ButtonState.LOADING && !isMorphingInProgress) {
            startIndeterminateAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        progressAnimatorSet.cancel();
        super.onDetachedFromWindow();
    }

    public void startAnimation() {
        if (buttonState != ButtonState.IDLE) {
            return;
        }

        // Cache initial values
        initialCornerRadius = (int) getContext().getResources().getDimension(R.dimen.default_buttons_corner_radius);
        // Example: a 600x120 px button caches width 600 and height 120; the width animates from
        // 600 to 120 to make a 120x120 square.
        initialWidth = getWidth();
        initialLayoutWidth = getLayoutParams().width;
        int initialHeight = getHeight();

        // The state changes before any animator starts, so a repeated call returns at once.
        buttonState = ButtonState.LOADING;
        isMorphingInProgress = true;

        // The label is cached and cleared so the circle shows no text; the grow's end listener
        // puts it back.
        initialText = getText().toString();
        setText(null);
        setClickable(false);

        // The property name makes ObjectAnimator call setCornerRadius on the background drawable
        // each frame; 1000 px is far beyond half the height, so the square ends fully round.
        ObjectAnimator cornerAnimation = ObjectAnimator.ofFloat(gradientDrawable, "cornerRadius",
                initialCornerRadius, 1000);

        ValueAnimator widthAnimation = ValueAnimator.ofInt(initialWidth, initialHeight);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = val;
                setLayoutParams(layoutParams);
            }
        });

        // Runs from the height to the same height, so each frame just pins the layout height at
        // its starting pixel value while the label is empty.
        ValueAnimator heightAnimation = ValueAnimator.ofInt(initialHeight, initialHeight);
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = val;
                setLayoutParams(layoutParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        // Stored before starting so stopAnimation can cancel a shrink still in progress.
        shrinkAnimatorSet = animatorSet;
        animatorSet.playTogether(cornerAnimation, widthAnimation, heightAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isMorphingInProgress = false;
                // The arc square matches the shrunken circle, using the height cached at the
                // start.
                progressRect = new RectF(0, 0, initialHeight, initialHeight);
                startIndeterminateAnimation();
            }
        });
        animatorSet.start();
    }

    /**
     * Called only from stopAnimation, which has just set IDLE; setting LOADING again together with
     * isReversing blocks both start and stop until the grow ends.
     */
    private void reverseAnimation() {
        // The circle's width equals this height, so the height is also the starting width.
        int initialHeight = getHeight();
        buttonState = ButtonState.LOADING;
        isReversing = true;
        isMorphingInProgress = true;

        ObjectAnimator cornerAnimation = ObjectAnimator.ofFloat(gradientDrawable, "cornerRadius",
                1000, initialCornerRadius);

        ValueAnimator widthAnimation = ValueAnimator.ofInt(initialHeight, initialWidth);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = val;
                setLayoutParams(layoutParams);
            }
        });

        ValueAnimator heightAnimation = ValueAnimator.ofInt(initialHeight, initialHeight);
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = val;
                setLayoutParams(layoutParams);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(cornerAnimation, widthAnimation, heightAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isMorphingInProgress = false;
                // The pixel width left by the animation is replaced by the cached layout width, so
                // the button follows normal layout again.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = initialLayoutWidth;
                setLayoutParams(layoutParams);
                isReversing = false;
                // Only from this point can startAnimation run again.
                buttonState = ButtonState.IDLE;

                setText(initialText);
            }
        });
        animatorSet.start();
    }

    public void stopAnimation() {
        if (buttonState != ButtonState.LOADING || isReversing) {
            return;
        }

        buttonState = ButtonState.IDLE;

        // The spinner is stopped before the reverse morph. The AnimatorSet is built once in init,
        // so it is never null here. A running shrink is cancelled first; its end listener starts
        // the spinner, which is then stopped here.
        if (shrinkAnimatorSet != null) {
            shrinkAnimatorSet.cancel();
        }
        progressAnimatorSet.end();
        progressAnimatorSet.cancel();

        reverseAnimation();

        // Clicks come back at once, before the 300 ms grow has finished.
        setClickable(true);
    }

    // ----------------------- Private methods -----------------------

    private void init(Context context) {
        // Get colors
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        int progressColor = ContextCompat.getColor(context, R.color.colorPrimaryLight);
        // Get drawable
        gradientDrawable = (GradientDrawable) context.getDrawable(R.drawable.ic_loading_button_default_bg);
        // The cast requires the resource to be a shape drawable; this same instance is the target
        // of every corner-radius animation.
        setBackground(gradientDrawable);

        // Background paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(color);
        // A filled disc drawn over the centre of the arc wedge, so that only a ring of the wedge
        // stays visible.
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Progress paint
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        initIndeterminateAnimation();
    }

    private void drawIndeterminateProgress(Canvas canvas) {

        // Example: a 120 px tall canvas gives radius 60; the wedge fills the 120 px square, and
        // the disc of radius 48 covers its middle, leaving a 12 px band.
        int radius = canvas.getHeight() / 2;

        // Draw progress
        canvas.drawArc(progressRect, progressStartAngle, progressSweepAngle, true, progressPaint);

        // Draw background
        canvas.drawCircle(radius, radius, (int) (radius* 0.8), backgroundPaint);
    }

    private void initIndeterminateAnimation() {
        // The start angle makes a full turn each second, speeding up within each turn because of
        // the accelerate interpolator.
        ValueAnimator progressStartAngleAnimation = ValueAnimator.ofFloat(0, 360);
        progressStartAngleAnimation.setDuration(1000);
        progressStartAngleAnimation.setRepeatCount(ValueAnimator.INFINITE);
        progressStartAngleAnimation.setInterpolator(new AccelerateInterpolator(1));
        progressStartAngleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                progressStartAngle = (float) animator.getAnimatedValue();

                // Each frame writes the current pixel height back into the layout params, which
                // keeps the height fixed while the button has no text.
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = getHeight();
                setLayoutParams(layoutParams);

                invalidate();
            }
        });

        // The sweep grows to half a circle and shrinks back to nothing each second, so the ring
        // both rotates and stretches.
        ValueAnimator progressSweepAngleAnimation = ValueAnimator.ofFloat(0, 180, 0);
        progressSweepAngleAnimation.setDuration(1000);
        progressSweepAngleAnimation.setRepeatCount(ValueAnimator.INFINITE);
        progressSweepAngleAnimation.setInterpolator(new AccelerateInterpolator(1));
        progressSweepAngleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                progressSweepAngle = (float) animator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = getHeight();
                setLayoutParams(layoutParams);

                invalidate();
            }
        });

        // Built once and reused: start, end and cancel all act on this one set, so the two angles
        // stay in step.
        progressAnimatorSet = new AnimatorSet();
        progressAnimatorSet.playTogether(progressStartAngleAnimation, progressSweepAngleAnimation);
    }

    private void startIndeterminateAnimation() {
        progressAnimatorSet.start();
    }
}
