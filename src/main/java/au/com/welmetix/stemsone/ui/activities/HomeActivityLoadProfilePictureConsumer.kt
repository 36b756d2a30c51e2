/*
 * Shows each emitted bitmap in the held ImageView, doing nothing when either the bitmap or the
 * view is null.
 */
package au.com.welmetix.stemsone.ui.activities

import android.graphics.Bitmap
import android.widget.ImageView

import io.reactivex.functions.Consumer

internal class HomeActivityLoadProfilePictureConsumer<T>(val view: ImageView?) : Consumer<Bitmap> {

    override fun accept(bitmap: Bitmap?) {
        bitmap?.let {
            view?.setImageBitmap(it)
        }
    }
}
