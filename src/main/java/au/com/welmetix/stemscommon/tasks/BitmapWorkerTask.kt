package au.com.welmetix.stemscommon.tasks

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.widget.ImageView
import androidx.core.content.ContextCompat
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.graphics.BitmapCacheManager
import au.com.welmetix.stemscommon.graphics.BitmapUtils
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.GalleryPhotoView
import java.lang.ref.WeakReference

/**
 * An <see cref="AsyncTask"/> that loads a bitmap for an <see cref="ImageView"/>.
 */
class BitmapWorkerTask : AsyncTask<BitmapWorkerTask.BitmapWorkerTaskParam, Void, Bitmap> {

    /**
     * The view is held weakly, so a pending load does not keep a discarded view alive.
     */
    private var imageViewRef: WeakReference<ImageView?>? = null
    private var cacheManager: BitmapCacheManager? = null
    private var identifier: Int = 0

    /**
     * Creates a <see cref="BitmapWorkerTask"/> that references a cache manager and
     * image view.
     *
     * @param cacheManager cache manager for saving bitmaps to the in-memory cache
     * @param imageView image view to load the bitmap into
     * @param identifier cache entry id of the bitmap being downloaded
     */
    constructor(cacheManager: BitmapCacheManager, imageView: ImageView, identifier: Int) {
        this.cacheManager = cacheManager
        this.identifier = identifier
        this.imageViewRef = WeakReference(imageView)
    }

    /**
     * Creates a <see cref="BitmapWorkerTask"/> that references a single image view.
     *
     * @param imageView image view to load the bitmap into
     */
    constructor(imageView: ImageView) {
        this.cacheManager = null
        // An identifier of -1 marks a task without a cache. onPostExecute skips caching because
        // cacheManager is null.
        this.identifier = -1
        this.imageViewRef = WeakReference(imageView)
    }

    private fun setImage(bitmap: Bitmap?) {

        if (imageViewRef != null && !imageViewRef!!.isEnqueued) {
            // The view may already have been collected, so every use of imageView is null-checked.
            val imageView : ImageView? = imageViewRef?.get()

            if (bitmap != null) {

                imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView?.setImageBitmap(bitmap)
            }
            else {
                // On failure the view shows a tinted broken-image icon, centred rather than
                // cropped. It also stops responding to clicks.
                imageView?.setOnClickListener(null)
                imageView?.isClickable = false
                imageView?.scaleType = ImageView.ScaleType.CENTER
                imageView?.setImageResource(R.drawable.ic_broken_image_black_24dp)
                if (imageView != null) {
                    imageView.imageTintList = ColorStateList.valueOf(
                            ContextCompat.getColor(imageView.context!!, R.color.textColorPrimaryLight))
                }
            }

            // The loading state is cleared after both success and failure.
            if (imageView is GalleryPhotoView) {
                imageView.setLoading(false)
            }
        }
    }

    /**
     * Only the first parameter is read. Calling execute with no parameters throws, and the catch
     * turns that into null.
     */
    override fun doInBackground(vararg params: BitmapWorkerTaskParam): Bitmap? {
        return try {

            // A local path is scaled from the file, with a null path passed as empty. Otherwise
            // the path is parsed as a URI and read through the context.
            val bitmap: Bitmap? = if (params[0].isLocalPath) {

                BitmapUtils.scale(
                        params[0].path ?: "",
                        params[0].width,
                        params[0].height,
                        params[0].rounded)
            }
            else {

                BitmapUtils.scale(
                        params[0].context!!,
                        Uri.parse(params[0].path),
                        params[0].width,
                        params[0].height,
                        params[0].rounded)
            }

            bitmap
        }
        catch (e: Exception) {
            null
        }
    }

    /**
     * Runs on the main thread, so touching the view here is allowed.
     */
    override fun onPostExecute(bitmap: Bitmap?) {

        if (bitmap != null) {
            // Only loaded bitmaps are cached, under the identifier given at construction.
            cacheManager?.addIfNotCached(identifier, bitmap)
        }
        else {
            Log.d("BitmapWorkerTask.onPostExecute: failed to load photo")
        }

        setImage(bitmap)
    }

    /**
     * Parameter set for a <see cref="BitmapWorkerTask"/>.
     */
    class BitmapWorkerTaskParam {

        /**
         * context and path can be set only through make, so both are non-null when built that way.
         */
        var context: Context? = null
            private set

        var path: String? = null
            private set

        var width: Int = 0
        var height: Int = 0
        var rounded: Boolean = false
        var isLocalPath: Boolean = false

        companion object {

            /**
             * Creates a new <see cref="BitmapWorkerTaskParam"/>.
             *
             * @param context application context
             * @param path image path (URL)
             * @param width image width
             * @param height image height
             * @param rounded rounded image flag
             * @param isLocalPath flag specifying if the path is local to the device or an online resource
             */
            fun make(context: Context, path: String, width: Int, height: Int, rounded: Boolean, isLocalPath: Boolean) : BitmapWorkerTaskParam {

                val param = BitmapWorkerTaskParam()
                param.context = context
                param.path = path
                param.width = width
                param.height = height
                param.rounded = rounded
                param.isLocalPath = isLocalPath

                return param
            }

            /**
             * Creates a new <see cref="BitmapWorkerTaskParam"/>. <c>localPath</c> defaults to <c>false</c>.
             *
             * @param context application context
             * @param path image path (URL)
             * @param width image width
             * @param height image height
             * @param rounded rounded image flag
             */
            @JvmOverloads
            fun make(context: Context, path: String, width: Int, height: Int, rounded: Boolean = false) : BitmapWorkerTaskParam {
                // Delegates with isLocalPath set to false, so the path is always treated as a URI.
                // @JvmOverloads lets Java callers omit rounded.
                return make(context, path, width, height, rounded, false)
            }
        }
    }
}
