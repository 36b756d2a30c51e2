/*
 * A grid adapter that shows photo thumbnails in square GalleryPhotoView cells, loading bitmaps off
 * the main thread into a BitmapCacheManager keyed by position. A cache hit is shown at once, while
 * a miss shows a loading state and starts a BitmapWorkerTask that gets the cache, the view and the
 * position. setPhotos swaps the list and the cache together so cached bitmaps keep matching their
 * positions.
 */
package au.com.welmetix.stemscommon.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.graphics.BitmapCacheManager
import au.com.welmetix.stemscommon.models.GalleryPhotoModel
import au.com.welmetix.stemscommon.tasks.BitmapWorkerTask
import au.com.welmetix.stemscommon.ui.views.GalleryPhotoView

import kotlin.math.roundToInt

class GalleryAdapter(private val context: Context, private var photos: MutableList<GalleryPhotoModel> = mutableListOf(), var imageDimens:Int) : BaseAdapter() {

    private var cache = BitmapCacheManager()

    init
    {
        @SuppressLint("ResourceType")
        val space = context.resources.getDimension(R.dimen.photo_gallery_spacing)
        // The cell size is the given size minus the spacing, in pixels. For example, 300 with 8 of
        // spacing gives 292 by 292 cells and bitmaps decoded at that size.
        imageDimens -= space.roundToInt()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v = if(convertView == null) {
            GalleryPhotoView(context).apply {
                setBackgroundColor(Color.parseColor("#eeeeee"))
                layoutParams = ViewGroup.LayoutParams(imageDimens, imageDimens)
                setLoading(true)
            }
        }
        else
        {
            (convertView as GalleryPhotoView).apply {
                // A recycled cell still holds the previous photo's bitmap, so it is cleared before
                // the new one is set.
                this.setImageBitmap(null)
            }
        }
        v.apply {
            tag = photos[position]
            id = position
            isSelected = photos[position].selected
            invalidate()
        }

        val bitmap:Bitmap? = cache[position]

        if(bitmap == null)
        {
            v.setLoading(true)
            // A null path becomes an empty string. If starting the task throws, the error is
            // printed and the cell stays in its loading state.
            val params = BitmapWorkerTask.BitmapWorkerTaskParam.make(context, photos[position].path ?: "", imageDimens, imageDimens)
            try {
                BitmapWorkerTask(cache, v, position)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
            }
            catch (e:Exception)
            { e.printStackTrace() }
        }
        else
        {
            v.setImageBitmap(bitmap)
            v.setLoading(false)
            v.scaleType = ImageView.ScaleType.CENTER_CROP
            v.invalidate()
        }
        return v
    }

    override fun getItem(position: Int): Any? = null
    override fun getItemId(position: Int): Long = 0
    override fun getCount(): Int = photos.size

    fun setPhotos(photos:MutableList<GalleryPhotoModel>)
    {
        // A new list instance gets a fresh cache because entries are keyed by position, while
        // passing the same instance keeps the loaded bitmaps.
        if (photos !== this.photos) cache = BitmapCacheManager()
        this.photos = photos
        notifyDataSetChanged()
    }
}
