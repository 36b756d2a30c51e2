/*
 * Loads, rotates and circularly crops bitmaps. getPhoto decodes a file and asks
 * getImageExifOrientation for a rotation in degrees from the EXIF tag. It rotates the image when
 * that rotation is non-zero, then optionally passes the result to round. round paints a filled
 * circle and then draws the centred square of the source with SRC_IN, so only the pixels inside
 * the circle remain. Any exception is logged instead of propagated.
 */
package au.com.welmetix.stemsauth.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface

import au.com.welmetix.stemsauth.LogUtils

import java.io.File
import java.io.FileInputStream

import kotlin.math.min

class GraphicsHelper {
    companion object {
        fun round(inBitmap: Bitmap): Bitmap {
            // The output is a square whose side is the shorter source edge. For example, a 400x300
            // input gives size 300, sX 50 and sY 0, so columns 50 to 350 are kept.
            val size = min(inBitmap.width, inBitmap.height)
            val outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(outBitmap)
            val paint = android.graphics.Paint()
            val radius = size.toFloat() / 2
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(radius, radius, radius, paint)
            // With SRC_IN, source pixels survive only where the circle was drawn, and the rest
            // stays transparent from drawARGB.
            paint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN)
            val sX = (inBitmap.width - size) / 2
            val sY = (inBitmap.height - size) / 2
            canvas.drawBitmap(inBitmap, Rect(sX, sY, sX + size, sY + size), Rect(0, 0, size, size), paint)
            return outBitmap
        }

        fun getImageExifOrientation(path: String): Int {
            try {
                val file = File(path)
                val srcExif = ExifInterface(file.absolutePath)
                val orientation = srcExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
                // Only EXIF orientations 3, 6 and 8 map to a rotation. Every other value,
                // including the default 1 and the mirrored orientations, falls through to 0.
                if (orientation == 3) return 180
                if (orientation == 6) return 90
                if (orientation == 8) return 270
            } catch (e: Exception) {
                LogUtils.log(e)
                return 0
            }

            return 0
        }

        fun getPhoto(path: String, roundCorners: Boolean): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // For an undecodable file bitmap stays null, and the later !! or round call
                // throws. The exception is logged and null is returned.
                bitmap = FileInputStream(path).use { BitmapFactory.decodeStream(it) }
                val orientation = getImageExifOrientation(path)
                if (orientation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(orientation.toFloat())
                    // The filter flag smooths the pixels during rotation, and for 90 and 270
                    // degrees the width and height come out swapped.
                    bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
                if (roundCorners) {
                    bitmap = round(bitmap)
                }
            } catch (e: Exception) {
                LogUtils.log(e)
            }
            return bitmap
        }
    }
}
