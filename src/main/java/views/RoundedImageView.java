/*
 * Draws a bitmap center-cropped with rounded corners, using a BitmapShader on a single Paint.
 * Setting a bitmap, directly or through a BitmapDrawable, stores it and attaches a new shader.
 * onDraw then scales and centers that shader to fill the view and paints a rounded rectangle, with
 * the radius taken from resources. Any other drawable clears the bitmap and falls back to plain
 * ImageView drawing.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import au.com.welmetix.stemsone.R;

public class RoundedImageView extends ImageView {

    private float radius;

    private Paint paint;

    private Bitmap bitmap;

    private final Matrix shaderMatrix = new Matrix();

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The paint may already exist, because ImageView's constructor can call setImageDrawable,
        // and through it initShader, before init runs.
        if (paint == null) paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        radius = getResources().getDimension(R.dimen.default_buttons_corner_radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) super.onDraw(canvas);
        else {
            // Taking the larger of the two scales makes the image cover the view. A 100x100 bitmap
            // in a 200x100 view scales by 2 to 200x200 and shifts up by 50, which crops its top
            // and bottom.
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
            // The shader comes from initShader, which sets one whenever the bitmap becomes
            // non-null.
            paint.getShader().setLocalMatrix(shaderMatrix);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        }
    }

    private void initShader() {
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (paint == null) paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        initShader();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A BitmapDrawable is unwrapped without calling super, so ImageView's own drawable isn't
        // updated in this case.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            initShader();
            invalidate();
        } else {
            // Clearing the bitmap makes onDraw use ImageView's own drawing.
            bitmap = null;
            super.setImageDrawable(drawable);
        }
    }
}
