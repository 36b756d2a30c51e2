/*
 * Draws a burger icon with a circular count badge near its top-right corner. init rasterises the
 * icon drawable into a fixed-size bitmap and builds the badge and text paints, all sized by the
 * display's scaled density. draw centres that bitmap on the canvas and, when the count is above
 * zero, paints a filled circle and the count text centred on it. setCount keeps the shown text to
 * at most two digits and invalidates the drawable so the new count is redrawn.
 */
package au.com.welmetix.stemsone.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import au.com.welmetix.stemsone.R;

import java.util.Locale;

public class BurgerBadgeDrawable extends Drawable
{
    private Bitmap bitmap;
    private Context context;
    private Paint badgeBackgroundPaint;
    private float textSize;
    private float badgeRadius;
    private float burgerDimens;
    private float burgerPadding;
    private Paint textPaint;
    private int badgeBackgroundColor;
    private int count = 0;
    private String countStr;
    private Rect textBounds = new Rect();

    public BurgerBadgeDrawable(Context context, @ColorRes int colorId)
    {
        this.context = context;
        // This is a color resource id, not a color value; init resolves it to a color with
        // ResourcesCompat.
        this.badgeBackgroundColor = colorId;
        this.init();
    }

    public BurgerBadgeDrawable(Context context)
    {
        // Uses the colorError resource as the badge color when the caller gives none.
        this(context, R.color.colorError);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Get the canvas size
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // Centre the burger in the canvas
        int left = w >= this.burgerDimens ? (int) (w - this.burgerDimens)/2 : 0;
        int top = h >= this.burgerDimens ? (int) (h - this.burgerDimens)/2 : 0;
        canvas.drawBitmap(this.bitmap, left, top, null);

        // Draw the badge if we have one
        if(this.count > 0)
        {
            // Draw the badge background
            float x = left + this.burgerDimens - this.burgerPadding;
            float y = top + this.burgerPadding;
            canvas.drawCircle(x, y, this.badgeRadius, this.badgeBackgroundPaint);


            // Calculate text metrics to position accordingly
            this.textPaint.getTextBounds(this.countStr, 0, this.countStr.length(), this.textBounds);
            // drawText treats y as the text baseline, so moving it down by half the measured text
            // height centres the digits vertically on the circle. Horizontal centring comes from
            // the CENTER alignment set in init.
            y = y + (this.textBounds.bottom - this.textBounds.top)/2.0f;
            canvas.drawText(this.countStr, x, y, this.textPaint);
        }
    }


    @Override
    public int getOpacity()
    {
        return 0;
    }



    @Override
    public void setAlpha(int opacity)
    {

    }



    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {

    }

    /**
     * Sets the value of the count
     */
    public void setCount(int count)
    {
        this.count = count;
        // Counts above 99 are shown as "99" so the text fits the fixed badge. A negative count is
        // stored as given, but draw shows no badge for it because it is not above zero.
        if(this.count > 99)
        {
            this.countStr = "99";
        }
        else
        {
            this.countStr = String.format(Locale.getDefault(), "%d", this.count);
        }
        // Asks for a redraw so the new count appears without the caller having to invalidate the
        // view.
        this.invalidateSelf();
    }

    /*
	 *
	 * Private methods
	 *
	 */

    private void init()
    {
        // Get the scaled density
        Resources resources = context.getResources();
        // scaledDensity also reflects the user's font-size setting, so the icon and badge grow
        // with that setting as well as with screen density.
        float density = resources.getDisplayMetrics().scaledDensity;

        // Load the burger
        Drawable burger = context.getDrawable(R.drawable.ic_burger_badge_white_24dp);

        // Calculate parameters
        this.burgerDimens = 24*density;
        this.badgeRadius = 16*density/2;
        this.burgerPadding = 2*density;
        this.textSize = 10*density;

        // The icon is drawn once into a bitmap here, so each draw call only copies that bitmap
        // onto the canvas.
        if(burger instanceof LayerDrawable)
        {
            // Draw the burger drawable into a canvas
            LayerDrawable layerDrawable = (LayerDrawable)burger;
            this.bitmap = Bitmap.createBitmap((int)this.burgerDimens, (int)this.burgerDimens, Bitmap.Config.ARGB_8888);
            layerDrawable.setBounds(0, 0, (int)this.burgerDimens, (int)this.burgerDimens);
            layerDrawable.draw(new Canvas(this.bitmap));
        }

        // Create a paint for drawing the badge background
        this.badgeBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.badgeBackgroundPaint.setColor(ResourcesCompat.getColor(resources, this.badgeBackgroundColor, null));
        this.badgeBackgroundPaint.setStyle(Paint.Style.FILL);

        // Create a text paint
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setStyle(Paint.Style.FILL);
        // With CENTER alignment, the x passed to drawText is the middle of the text, which draw
        // sets to the circle's centre.
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
