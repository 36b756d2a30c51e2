/*
 * Crops a bitmap to its centered square and masks that square to a circle on a transparent
 * background.
 */
package graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public final class GraphicsHelper {

    public static Bitmap round(Bitmap original) {
        // Null input gives null output.
        if (original == null) return null;

        // The side of the largest square; a 300x200 bitmap gives dim 200, bl 50 and bt 0, so the
        // source rect is (50, 0, 250, 200).
        int dim = Math.min(original.getWidth(), original.getHeight());

        Bitmap output = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect(0, 0, dim, dim);
        final Rect dst = new Rect(0, 0, dim, dim);

        float r = dim / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(r, r, r, paint);

        // SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        int bl = (original.getWidth() - dim) / 2;
        int bt = (original.getHeight() - dim) / 2;

        src.set(bl, bt, bl + dim, bt + dim);
        canvas.drawBitmap(original, src, dst, paint);
        return output;
    }
}
