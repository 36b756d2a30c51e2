/*
 * On subscription, queries the MediaStore for external images that have a data path, newest
 * modification first. It emits them as one list and then completes. Each row's ID becomes a
 * content URI, and the model stores that URI string, the file path and false.
 */
package au.com.welmetix.stemscommon.providers

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.GalleryPhotoModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File

class GalleryPhotosProvider(private val context: Context) {
    fun getPhotos() : Flowable<List<GalleryPhotoModel>> {
        return Flowable.create({ emitter ->
            val photos = ArrayList<GalleryPhotoModel>()
            val mediaUri        = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection      = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_MODIFIED
            )

            val selection       = "${MediaStore.Images.Media.DATA} IS NOT NULL"
            val sortOrder       = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            val cursor          = context.contentResolver.query(mediaUri, projection, selection, null, sortOrder)

            cursor?.apply {
                while (moveToNext()) {
                    val id   = getString(getColumnIndex(MediaStore.Images.Media._ID))
                    val path = getString(getColumnIndex(MediaStore.Images.Media.DATA))

                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toLong())
                    Log.d("GalleryPhotosProvider.getPhotos: data = $path, uri = $uri")
                    // File.length returns 0 for an empty file and also for one that is missing or
                    // unreadable, so both kinds of rows are dropped.
                    if (File(path).length() != 0L)
                        photos.add(GalleryPhotoModel(uri.toString(), path, false))
                }
            }
            // A null cursor leaves the list empty, so an empty list is emitted rather than an
            // error.
            cursor?.close()

            emitter.onNext(photos)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
