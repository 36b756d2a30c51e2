/*
 * Supplies square photo thumbnails to a grid through BaseAdapter. Each cell is a GalleryPhotoView
 * whose side is derived from the width passed to the constructor. Bitmaps come from a
 * BitmapCacheManager keyed by position; on a miss, a BitmapWorkerTask is started on the
 * thread-pool executor with the cache, the view and the position. setPhotos creates a fresh cache
 * when a different list object arrives, so bitmaps stored under the old positions are not shown
 * for new photos.
 */
package au.com.welmetix.stemsone.ui.adapters;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.services.BitmapWorkerTask;
import au.com.welmetix.stemsone.views.gallery.GalleryPhoto;
import au.com.welmetix.stemsone.views.gallery.GalleryPhotoView;

import graphics.BitmapCacheManager;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private boolean isSingleSelect = false;

    private AppCompatActivity activity;
    private List<GalleryPhoto> photos;
    private ContentResolver cr;
    private int imageDimens;
    private BitmapCacheManager cacheManager = new BitmapCacheManager();

    public GalleryAdapter(AppCompatActivity a, List<GalleryPhoto> p, int w, boolean isSingleSelect) {
        activity = a;
        photos = p;
        // The cell side is the given width minus the spacing dimension in pixels, rounded. For
        // example, width 300 and spacing 7.6 px give 300 − 8 = 292.
        imageDimens = w - Math.round(a.getResources().getDimension(R.dimen.photo_gallery_spacing));
        cr = activity.getContentResolver();
        this.isSingleSelect = isSingleSelect;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    public void setPhotos(List<GalleryPhoto> p) {
        // This is a reference comparison: passing the same list object keeps the cache, so photos
        // changed in place still show the bitmaps cached under their positions.
        if (p != photos) {
            cacheManager = new BitmapCacheManager();
        }
        photos = p;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int numImage) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        GalleryPhoto photo = photos.get(i);

        GalleryPhotoView imgView;
        if (convertView == null) {
            // A new view gets its background, fixed square size and loading state. A recycled view
            // keeps these and only has its bitmap cleared, so the old photo isn't shown while the
            // new one loads.
            imgView = new GalleryPhotoView(activity.getApplicationContext());
            imgView.setBackgroundColor(Color.parseColor("#eeeeee"));
            imgView.setLayoutParams(new ViewGroup.LayoutParams(imageDimens, imageDimens));
            imgView.setLoading(true);
        } else {
            imgView = (GalleryPhotoView) convertView;
            imgView.setImageBitmap(null);
        }

        // Tag, id and selection are reapplied on every call because a recycled view may have shown
        // a different photo.
        imgView.setTag(photo);
        imgView.setId(i);
        imgView.setSelected(photo.isSelected());
        imgView.invalidate();

        // The lookup is by position, not by path.
        Bitmap bm = cacheManager.get(i);
        if (bm == null) {
            imgView.setLoading(true);
            Log.d("GalleryAdapterss", "path = " + photo.getPath() + " " + imageDimens);
            BitmapWorkerTask.BitmapWorkerTaskParam param = BitmapWorkerTask.BitmapWorkerTaskParam.make(activity.getApplicationContext(), photo.getPath(), imageDimens, imageDimens);
            try {
                BitmapWorkerTask task = new BitmapWorkerTask(cacheManager, imgView, i);
                // THREAD_POOL_EXECUTOR lets several thumbnails load in parallel. If starting the
                // task throws, the error is only printed and the view stays in the loading state.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            imgView.setImageBitmap(bm);
            imgView.setLoading(false);
            // CENTER_CROP fills the square cell by cropping the photo's longer side.
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgView.invalidate();
        }

        return imgView;
    }
}
