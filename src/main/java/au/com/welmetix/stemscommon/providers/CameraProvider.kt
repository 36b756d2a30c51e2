/*
 * Starts the system camera so that it writes a photo into a new empty JPEG file in the app's
 * private files directory, which the camera reaches through a FileProvider URI. Both capture
 * overloads create the file, build the URI with the authority from ApplicationContext and start
 * the camera with CAMERA_REQUEST_CODE, so the result arrives in onActivityResult. They differ in
 * what they return. addToGallery can later ask the media scanner to index a saved file.
 */
package au.com.welmetix.stemscommon.providers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import au.com.welmetix.stemscommon.core.ApplicationContext
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.activities.CommonRequestCodes
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CameraProvider(private val context: Context, private val appContext: ApplicationContext) {
    /**
     * Returns null when no app handles the capture intent or the file cannot be created, and in
     * those cases no activity is started.
     */
    fun capture(activity: AppCompatActivity): Uri? {
        val photoCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        var photo : File? = null
        var photoUri : Uri? = null
        // try to create new photo
        if (photoCaptureIntent.resolveActivity(context.packageManager!!) != null) {
            try {
                photo = createImageFile()
            } catch (ex: IOException) {
                Log.log(ex)
            }

            if (photo != null) {
                photoUri = FileProvider.getUriForFile(
                    context,
                    appContext.getFileProviderAuthority(),
                    photo
                )

                // EXTRA_OUTPUT makes the camera write the full-size image into the prepared file
                // rather than return only a thumbnail.
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                activity.startActivityForResult(photoCaptureIntent, CommonRequestCodes.CAMERA_REQUEST_CODE)
            }
        }

        return photoUri
    }

    /**
     * Never returns null: on success the Uri wraps the file's absolute path with no scheme, not
     * the content URI given to the camera; on failure it is Uri.EMPTY.
     */
    fun capture(fragment: Fragment): Uri {
        val photoCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        var photo : File? = null
        var photoUri : Uri? = null
        // try to create new photo
        if (photoCaptureIntent.resolveActivity(context.packageManager!!) != null) {
            try {
                photo = createImageFile()
            } catch (ex: IOException) {
                Log.log(ex)
            }

            if (photo != null) {
                photoUri = FileProvider.getUriForFile(
                    context,
                    appContext.getFileProviderAuthority(),
                    photo
                )
                photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                fragment.startActivityForResult(photoCaptureIntent, CommonRequestCodes.CAMERA_REQUEST_CODE)
            }
        }

        Log.d("CameraProvider.capture: photoUri = $photoUri")
        Log.d("CameraProvider.capture: photo = $photo")

        return if (photo != null && photo.absolutePath != null) {
            Uri.parse(photo.absolutePath)
        } else {
            Uri.EMPTY
        }
    }

    /**
     * Null or blank paths are ignored; otherwise the file URI is broadcast to the media scanner.
     */
    fun addToGallery(filePath: String?) {
        if (filePath.isNullOrBlank()) {
            return
        }

        // if the photo was saved - adds it to the gallery to be retrieved further on if needed
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(filePath!!)
        val contentUri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        context.sendBroadcast(mediaScanIntent)

    }

    /**
     * createTempFile inserts random digits between the timestamp prefix and .jpg, so two captures
     * in the same second still get distinct names; the file is created empty.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = timeStamp
        val storageDir = context.filesDir

        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )

        return image
    }
}
