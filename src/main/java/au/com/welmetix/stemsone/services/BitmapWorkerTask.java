/*
 * Scales an image off the main thread and shows it in an ImageView. A caller builds a
 * BitmapWorkerTaskParam with one of the make overloads and passes it to execute. doInBackground
 * scales either a file path or a content Uri through BitmapUtils. onPostExecute then runs on the
 * main thread: it stores the bitmap in the cache manager under the identifier when a cache was
 * given, sets it on the view with centre crop, and clears the loading state of a GalleryPhotoView.
 */
package au.com.welmetix.stemsone.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import au.com.welmetix.stemsone.utils.BitmapUtils;
import au.com.welmetix.stemsone.views.gallery.GalleryPhotoView;

import graphics.BitmapCacheManager;

public class BitmapWorkerTask extends AsyncTask<BitmapWorkerTask.BitmapWorkerTaskParam, Void, Bitmap> {
    private ImageView imageView;
    private BitmapCacheManager cacheManager;
    /**
     * Key for the cache manager; it is -1 when the task was built without a cache, and the key is
     * then never used.
     */
    private int identifier;

    public BitmapWorkerTask(BitmapCacheManager cacheManager, ImageView imageView, int identifier) {
        this.imageView = imageView;
        this.cacheManager = cacheManager;
        this.identifier = identifier;
    }

    public BitmapWorkerTask(ImageView imageView) {
        this.imageView = imageView;
        this.cacheManager = null;
        this.identifier = -1;
    }

    @Override
    protected Bitmap doInBackground(BitmapWorkerTaskParam... params) {

        // Only the first param is read and any extra ones are ignored. isLocalPath stays false
        // unless the six-argument make was used, so by default the path is parsed as a Uri.
        if (params[0].isLocalPath) {
            return BitmapUtils.scale(
                params[0].path,
                params[0].width,
                params[0].height,
                params[0].rounded
            );
        } else {
            return BitmapUtils.scale(
                params[0].context,
                Uri.parse(params[0].path),
                params[0].width,
                params[0].height,
                params[0].rounded
            );
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A null bitmap leaves the view untouched, including a GalleryPhotoView's loading state.
        if (bitmap != null) {
            if (cacheManager != null) {
                cacheManager.addIfNotCached(identifier, bitmap);
            }
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (imageView instanceof GalleryPhotoView) {
                ((GalleryPhotoView)imageView).setLoading(false);
            }
        }
    }

    public static class BitmapWorkerTaskParam {
        private Context context;
        private String path;
        private int width;
        private int height;
        private boolean rounded;
        private boolean isLocalPath;

        public static BitmapWorkerTaskParam make(Context context, String path, int width, int height) {
            return BitmapWorkerTaskParam.make(context, path, width, height, false);
        }

        public static BitmapWorkerTaskParam make(Context context, String path, int width, int height, boolean rounded) {
            BitmapWorkerTaskParam param = new BitmapWorkerTaskParam();
            param.context = context;
            param.path = path;
            param.width = width;
            param.height = height;
            param.rounded = rounded;

            return param;
        }

        /**
         * This is the only overload that sets isLocalPath, which picks the file-path branch in
         * doInBackground.
         */
        public static BitmapWorkerTaskParam make(Context context, String path, int width, int height, boolean rounded, boolean isLocalPath) {
            BitmapWorkerTaskParam param = new BitmapWorkerTaskParam();
            param.context = context;
            param.path = path;
            param.width = width;
            param.height = height;
            param.rounded = rounded;
            param.isLocalPath = isLocalPath;

            return param;
        }

        /**
         * Only context and path have getters; the outer task reads width, height, rounded and
         * isLocalPath directly as fields.
         */
        public Context getContext() {
            return context;
        }

        public String getPath() {
            return path;
        }
    }
}
