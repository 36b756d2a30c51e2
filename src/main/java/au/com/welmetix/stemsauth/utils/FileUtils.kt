/*
 * Downloads a user photo from a URL, decodes it, by default crops it to a circle through
 * GraphicsHelper.round, and writes the result to the given file as PNG. Failures are logged and
 * turn into a null return rather than an exception. makeUserPhotoPath builds a per-user file name
 * from the id.
 */
package au.com.welmetix.stemsauth.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import au.com.welmetix.stemsauth.LogUtils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

class FileUtils {
    companion object {

        internal fun makeUserPhotoPath(userId: Int): String = "user_picture_${userId}.jpeg"

        private fun saveBitmap(stream: InputStream, file: File, roundCorners: Boolean = true): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = if (roundCorners)
                    // If the stream does not decode, passing the null result to round throws. That
                    // exception is logged and null is returned.
                    GraphicsHelper.round(BitmapFactory.decodeStream(stream))
                else
                    BitmapFactory.decodeStream(stream)

                val outStream = FileOutputStream(file.absolutePath)
                // PNG keeps the transparent corners left by round. The quality argument has no
                // effect for PNG.
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                outStream.flush()
                outStream.close()
            } catch (e: Exception) {
                LogUtils.log(e)
            }
            return bitmap
        }

        fun downloadUserPhoto(file: File, url: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                LogUtils.log("FileUtils.downloadUserPhoto: ${file.absolutePath}")
                val inStream = URL(url).openStream()
                // use closes the network stream after saving, even when saving throws.
                bitmap = inStream.use { saveBitmap(it, file) }
            } catch (e: Exception) {
                LogUtils.log(e)
            }
            return bitmap
        }
    }
}
