package au.com.welmetix.stemsone.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welmetix.stemsone.business.OperationResult;
import au.com.welmetix.stemsone.business.UserManager;
import au.com.welmetix.stemsone.business.auth.User;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.services.AsyncTaskListener;
import au.com.welmetix.stemsone.utils.BitmapUtils;
import au.com.welmetix.stemsone.utils.Utils;
import au.com.welmetix.stemscommon.ui.views.LoadableView;

/**
 * Loads the current user's avatar and uploads a replacement, doing the network and bitmap work off
 * the UI thread.
 */
public class AvatarPictureManager
{

    private Context context;

    /**
     * Creates an avatar picture manager
     * @param context
     */
    public AvatarPictureManager(Context context)
    {
        this.context = context;
    }

    /**
     * Gets the profile image and sets it
     * @param view
     */
    public void setImage(final ImageView view)
    {
        // Called only when a bitmap was found, so on failure the view keeps whatever image it had.
        AsyncTaskListener<Bitmap> listener = new AsyncTaskListener<Bitmap>()
        {
            @Override
            public void onCompleted(Bitmap result, boolean success, String error)
            {
                view.setImageBitmap(result);
            }
        };

        // execute runs on AsyncTask's serial executor, while updateFromContentUri uses
        // THREAD_POOL_EXECUTOR, so an upload does not wait behind resolver tasks.
        new AvatarResolverTask(listener).execute(this.context);
    }

    /**
     * Updates from a content URI
     * @param view
     * @param content
     */
    public void updateFromContentUri(final ImageView view, Uri content, int sz)
    {
        // sz is passed as both width and height, giving a square bitmap, and rounded is always
        // true here.
        ImageUpdaterTask.ImageUpdaterTaskParam params = ImageUpdaterTask.ImageUpdaterTaskParam.make(this.context, content, sz, sz, true);
        new ImageUpdaterTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Task for resolving the avatar
     */
    private static class AvatarResolverTask extends AsyncTask<Context, Void, Bitmap>
    {

        /**
         * Creates an avatar resolver task
         * @param listener
         */
        private AvatarResolverTask(AsyncTaskListener<Bitmap> listener)
        {
            this.listener = listener;
        }

        AsyncTaskListener<Bitmap> listener;

        @Override
        protected Bitmap doInBackground(Context... contexts)
        {
            // Validate our params
            if (contexts == null || contexts.length < 1)
            {
                return null;
            }

            // Make sure we have a session
            SessionContext sessionContext = SessionContext.load(contexts[0]);
            if (sessionContext == null || !sessionContext.hasSession())
            {
                return null;
            }

            // Get user
            UserManager userManager = new UserManager(contexts[0]);
            try
            {
                User current = userManager.getCurrentUser();
                if (current == null)
                {
                    return null;
                }
                Bitmap result = userManager.getUserImage(current);
                return result;
            } catch (Exception ex)
            {
                Utils.LogError(ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // The listener is only ever called with success true and a non-null bitmap; failures
            // never reach it.
            if (result != null && listener != null)
            {
                listener.onCompleted(result, true, null);
            }
        }
    }


    /**
     * Task for updating and resolving the avatar
     */
    private static class ImageUpdaterTask extends AsyncTask<ImageUpdaterTask.ImageUpdaterTaskParam, Void, ImageUpdaterTask.ImageUpdaterTaskResult>
    {
        /**
         * Carries parameters to the task
         */
        public static class ImageUpdaterTaskParam
        {
            private int width;
            private int height;
            private Uri uri;
            private Context context;
            private boolean rounded;

            /**
             * Make an image updater task paramater
             *
             * @param context
             * @param uri
             * @param width
             * @param height
             * @return
             */
            public static ImageUpdaterTaskParam make(Context context, Uri uri, int width, int height)
            {
                return make(context, uri, width, height, false);
            }

            /**
             * Make an image updater task paramater
             *
             * @param context
             * @param uri
             * @param width
             * @param height
             * @param rounded
             * @return
             */
            public static ImageUpdaterTaskParam make(Context context, Uri uri, int width, int height, boolean rounded)
            {
                ImageUpdaterTaskParam result = new ImageUpdaterTaskParam();
                result.context = context;
                result.uri = uri;
                result.width = width;
                result.height = height;
                result.rounded = rounded;
                return result;
            }

            /**
             * Gets the context
             *
             * @return
             */
            public Context getContext()
            {
                return this.context;
            }

            /**
             * Gets the URI
             *
             * @return
             */
            public Uri getUri()
            {
                return this.uri;
            }
        }

        /**
         * Carries results back to the UI thread
         */
        public static class ImageUpdaterTaskResult
        {
            private Bitmap bitmap;
            private String error;
            private Context context;

            /**
             * Makes an image updater task result
             *
             * @param bitmap
             * @param error
             * @param context
             * @return
             */
            public static ImageUpdaterTaskResult make(Context context, Bitmap bitmap, String error)
            {
                ImageUpdaterTaskResult result = new ImageUpdaterTaskResult();
                result.context = context;
                result.bitmap = bitmap;
                result.error = error;
                return result;
            }
        }


        /**
         * Held until onPostExecute, which runs on the main thread and touches the view.
         */
        private ImageView imageView;

        ImageUpdaterTask(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override
        protected ImageUpdaterTaskResult doInBackground(ImageUpdaterTaskParam... params)
        {
            // Update the image to the backend
            UserManager manager = new UserManager(params[0].context);
            OperationResult updateResult = manager.updatePhoto(params[0].uri);

            // Downsize the image from the URI
            Bitmap bitmap = null;
            String error = null;
            // The local bitmap is scaled only after a successful upload, so a failed upload never
            // shows an image the server does not have.
            if (updateResult.hasError())
            {
                error = updateResult.getError();
            } else
                {
                bitmap = BitmapUtils.scale(params[0].context, params[0].uri, params[0].width, params[0].height, params[0].rounded);
            }

            // The context travels with the result because the Toast in onPostExecute needs it.
            return ImageUpdaterTaskResult.make(params[0].context, bitmap, error);
        }

        @Override
        protected void onPostExecute(ImageUpdaterTaskResult result)
        {
            // Set the bitmap if we have it
            if (result.bitmap != null)
            {
                this.imageView.setImageBitmap(result.bitmap);
                this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Dump errors on the main thread
            else if (!TextUtils.isEmpty(result.error))
            {
                Utils.Log("AvatarPictureManager.update.error: %s", result.error);
                Toast.makeText(result.context, result.error, Toast.LENGTH_SHORT).show();
            }

            // Ensure the progress layout is gone
            if (this.imageView instanceof LoadableView)
            {
                ((LoadableView) this.imageView).setLoading(false);
            }
        }
    }
}
