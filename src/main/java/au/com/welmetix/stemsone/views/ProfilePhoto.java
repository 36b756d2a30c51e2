/*
 * Draws an image as a round profile photo framed by a white ring and a dashed outer ring; while
 * loading it also lays a translucent white overlay and three pulsing dots over the photo. Three
 * bubble animators supply the dot radii on each frame. They are created and started on attach and
 * when loading switches on, and stopped on detach or when loading switches off. onDraw paints its
 * layers in a fixed order, so each layer covers the one before.
 */
package au.com.welmetix.stemsone.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.welmetix.stemscommon.ui.views.LoadableView;
import au.com.welmetix.stemsone.R;

/**
 * Profile photo view
 */
public class ProfilePhoto extends ImageView implements LoadableView {

    private float mDensity;
    private Paint bgPaint, loaderPaint, whitePaint, strokePaint, overlayPaint;
    private float strokeWidthPx;

    private StemsProgressBubbleAnimator animator1, animator2, animator3;
    /**
     * In dp; multiplied by density before use.
     */
    private float mMaxLoaderRadius = 7;

    private boolean loading = false;

    public ProfilePhoto(Context context) {
        super(context);
        init(context);
    }

    public ProfilePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfilePhoto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: at density 2 the stroke is 8 px, so pad is 4 and padEdge is 12; the white ring
        // is 24 px wide and centred 4 px in, so it reaches 16 px inward and covers the rim of the
        // fill and image inset at 12 px.
        float pad = strokeWidthPx / 2;
        float padEdge = pad * 3;
        canvas.drawArc(padEdge, padEdge, getWidth() - (padEdge), getHeight() - padEdge, 0, 360, false, bgPaint);
        super.onDraw(canvas);
        if (loading) {
            // Drawn after the image so the photo is washed out behind the dots.
            canvas.drawArc(padEdge, padEdge, getWidth() - (padEdge), getHeight() - padEdge, 0, 360, false, overlayPaint);
        }
        canvas.drawArc(pad, pad, getWidth() - pad, getHeight() - pad, 0, 360, false, whitePaint);
        canvas.drawArc(pad, pad, getWidth() - pad, getHeight() - pad, 0, 360, false, strokePaint);

        // Drawn last so the dots sit above every other layer.
        drawLoader(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The infinite animators would otherwise keep running and hold the view and its screen.
        animator1.stop();
        animator2.stop();
        animator3.stop();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Animators are rebuilt only when loading switches from off to on; repeated true calls
        // keep the running ones.
        if (isLoading) {
            if (!loading) {
                startAnimation();
            }
        } else if (animator1 != null) {
            animator1.stop();
            animator2.stop();
            animator3.stop();
        }
        loading = isLoading;
    }

    private void init(Context context) {
        Resources resources = context.getResources();
        mDensity = resources.getDisplayMetrics().density;

        strokeWidthPx = mDensity * 4;

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(resources.getColor(R.color.colorPrimaryLight));
        bgPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidthPx);
        strokePaint.setColor(resources.getColor(R.color.colorPrimaryLight));
        strokePaint.setStyle(Paint.Style.STROKE);
        // Dash, gap, dash, gap, long dash, gap: with an 8 px stroke that is 8, 16, 8, 16, 32, 16,
        // repeating every 96 px along the ring.
        strokePaint.setPathEffect(new DashPathEffect(new float[] { strokeWidthPx, strokeWidthPx * 2,
                strokeWidthPx , strokeWidthPx * 2, strokeWidthPx * 4, strokeWidthPx * 2 }, 0));
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Round caps extend each dash by half the stroke width at both ends.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStrokeWidth(strokeWidthPx * 3);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Mostly opaque white, so the photo shows only faintly under the dots.
        overlayPaint.setColor(Color.parseColor("#eeffffff"));
        overlayPaint.setStyle(Paint.Style.FILL);

        loaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        loaderPaint.setColor(resources.getColor(R.color.colorPrimary));
        loaderPaint.setStyle(Paint.Style.FILL);
    }

    private void startAnimation() {
        // Each call builds three new animators that share a maximum radius and differ only in
        // their last argument.
        animator1 = new StemsProgressBubbleAnimator(this, mMaxLoaderRadius * mDensity ,
                320);
        animator2 = new StemsProgressBubbleAnimator(this, mMaxLoaderRadius * mDensity ,
                160);
        animator3 = new StemsProgressBubbleAnimator(this, mMaxLoaderRadius * mDensity ,
                0);

        animator1.start();
        animator2.start();
        animator3.start();
    }

    private void drawLoader(Canvas canvas) {
        if (loading) {
            int midX = getWidth() / 2, midY = getHeight() / 2;
            // Example: at density 2 the spacing is 34 px, so the dots sit at the centre and 34 px
            // to either side, each with the radius its animator currently reports.
            float spacing = (mMaxLoaderRadius + 10) * mDensity;
            canvas.drawCircle(midX - spacing, midY, animator1.getCurrentValue(), loaderPaint);
            canvas.drawCircle(midX, midY, animator2.getCurrentValue(), loaderPaint);
            canvas.drawCircle(midX + spacing, midY, animator3.getCurrentValue(), loaderPaint);
        }
    }
}
