/*
 * Loads photos from a file path or a content Uri, decodes them subsampled toward a requested size,
 * turns them upright from their EXIF orientation, and can crop them into a circle. It can also
 * compress a bitmap to JPEG bytes. Each scale variant first reads only the bounds and derives
 * inSampleSize from them. It then decodes the pixels, asks the matching getImageExifOrientation
 * for an angle, rotates with a Matrix if that angle is not 0, and finally calls round. round and
 * compressTo recycle the bitmap they are given, so callers must not use it afterwards.
 */
package au.com.welmetix.stemscommon.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor

import androidx.exifinterface.media.ExifInterface

import au.com.welmetix.stemscommon.logging.Log

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.IOException

import kotlin.math.min


class BitmapUtils {
    companion object {

        @Suppress("DEPRECATION")
        fun getImageExifOrientation(context: Context, uri: Uri): Int {
            // Below API 24 the Uri is never opened and no rotation is reported.
            if (Build.VERSION.SDK_INT < 24) {
                return 0
            }
            try {
                val inputStream = context.contentResolver.openInputStream(uri)
                // use closes the stream as soon as the ExifInterface is built. A null stream fails
                // the !! check, so the catch logs it and the method returns 0.
                val exifInterface = inputStream.use { ExifInterface(it!!) }
                val orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                var rotationAngle = 0
                // Only the three pure rotations map to an angle. Normal, flipped, transposed and
                // missing tags all leave 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotationAngle = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotationAngle = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotationAngle = 270
                }
                inputStream?.close()
                return rotationAngle
            } catch (e: Exception) {
                Log.log(e)
            }
            return 0
        }

        /**
         * Same mapping for a file path, with no API-level check. Any read failure is logged and
         * gives 0.
         */
        fun getImageExifOrientation(imagePath: String): Int {
            try {
                val f = File(imagePath)
                val exif = ExifInterface(f.absolutePath)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> return 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> return 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> return 270
                }
            } catch (e: Exception) {
                Log.log(e)
            }
            return 0
        }

        /**
         * Crops the centred square of the bitmap into a circle on a transparent ARGB_8888 bitmap.
         * For a 300x200 input, size is 200, left is 50 and top is 0. The source rect
         * (50,0)-(250,200) then fills a 200x200 output masked by a circle of radius 100. A null
         * input returns null, and any other input is recycled.
         */
        fun round(bitmap: Bitmap?): Bitmap? {
            if (bitmap == null)
                return null
            val size = min(bitmap.width, bitmap.height)
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val r = (size / 2).toFloat()
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(r, r, r, paint)
            // SRC_IN keeps bitmap pixels only where the circle was already drawn, so the corners
            // stay transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

            val left: Int = (bitmap.width - size) / 2
            val top: Int = (bitmap.height - size) / 2

            val bounds1 = Rect(left, top, left + size, top + size)
            val bounds2 = Rect(0, 0, size, size)

            canvas.drawBitmap(bitmap, bounds1, bounds2, paint)
            bitmap.recycle()
            return output
        }

        /**
         * Path variant that never rounds.
         */
        fun scale(
            photoPath: String,
            requiredWidth: Int,
            requiredHeight: Int
        ): Bitmap? {
            return scale(photoPath, requiredWidth, requiredHeight, false)
        }

        fun scale(
            photoPath: String,
            requiredWidth: Int,
            requiredHeight: Int,
            rounded: Boolean
        ): Bitmap? {
            // Get the dimensions of the bitmap
            val bmOptions = BitmapFactory.Options()
            // The first pass only fills outWidth and outHeight, without allocating pixels.
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photoPath, bmOptions)
            val photoWidth = bmOptions.outWidth
            val photoHeight = bmOptions.outHeight

            // Determine how much to scale down the image
            var scaleFactor = Math.min(
                photoWidth / requiredWidth,
                photoHeight / requiredHeight
            )

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false
            // Both divisions are integer divisions. A 4000x3000 photo with 1000x1000 requested
            // gives min(4, 3) = 3. A photo smaller than the request on either side gives 0.
            bmOptions.inSampleSize = scaleFactor
            val bitmap = BitmapFactory.decodeFile(photoPath, bmOptions)

            // rotate bitmap if required
            var exifOrientation = getImageExifOrientation(photoPath)

            // The rotated copy is built from the subsampled bitmap. With rounding, round then
            // recycles that copy rather than the decoded one.
            if (exifOrientation != 0) {
                val matrix = Matrix()
                matrix.postRotate(exifOrientation.toFloat())
                val resultBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                return if (rounded)
                    round(resultBitmap)
                else
                    resultBitmap
            }
            return if (rounded)
                round(bitmap)
            else
                bitmap
        }

        /**
         * Uri variant that decodes through a read-only file descriptor from the content resolver.
         * A null descriptor returns null at once. Any exception is logged, and the method goes on
         * with whatever bitmap was decoded before the failure, possibly null.
         */
        fun scale(
            context: Context,
            uri: Uri,
            requiredWidth: Int,
            requiredHeight: Int,
            rounded: Boolean
        ): Bitmap? {
            var bitmap: Bitmap? = null

            try {
                val parcelFileDescriptor: ParcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r") ?: return null
                val fileDescriptor: FileDescriptor = parcelFileDescriptor.fileDescriptor

                // Get the dimensions of the bitmap
                val bmOptions = BitmapFactory.Options()
                bmOptions.inJustDecodeBounds = true
                // Bounds pass. The same descriptor is decoded a second time for pixels before it
                // is closed.
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions)
                val photoWidth = bmOptions.outWidth
                val photoHeight = bmOptions.outHeight

                // Determine how much to scale down the image
                val scaleFactor = Math.min(
                    photoWidth / requiredWidth,
                    photoHeight / requiredHeight
                )

                // Decode the image file into a Bitmap sized to fill the view
                bmOptions.inJustDecodeBounds = false
                bmOptions.inSampleSize = scaleFactor
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bmOptions)
                // Closed before the EXIF read, which opens the Uri again as a stream.
                parcelFileDescriptor.close()

                // rotate bitmap if required
                val exifOrientation = getImageExifOrientation(context, uri)

                if (exifOrientation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(exifOrientation.toFloat())
                    bitmap = Bitmap.createBitmap(
                        bitmap!!,
                        0,
                        0,
                        bitmap.width,
                        bitmap.height,
                        matrix,
                        true
                    )
                }
            } catch (e: Exception) {
                Log.log(e)
            }
            // Rounding sits outside the try, so it also applies to a bitmap decoded before a later
            // step threw.
            return if (rounded && bitmap!=null)
                round(bitmap)
            else
                bitmap
        }

        /**
         * Encodes the bitmap once as JPEG at quality 40, logs the quality and byte count at debug
         * level, returns the bytes and recycles the bitmap.
         */
        fun compressTo(bitmap: Bitmap, toSize: Int): ByteArray {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val quality = 40
            try {
                byteArrayOutputStream.flush()
                byteArrayOutputStream.reset()
            } catch (ioe: IOException) {
                Log.log(ioe)
            }
            // compress once at a fixed quality
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            val maxSize = byteArrayOutputStream.size()
            Log.d("Bitmap compress Quality $quality")
            Log.d("Bitmap compress Size $maxSize")
            val b = byteArrayOutputStream.toByteArray()
            bitmap.recycle()
            try {
                byteArrayOutputStream.flush()
            } catch (ioe: IOException) {
                Log.log(ioe)
            }
            return b
        }
    }
}
