/*
 * Loads the current user off the main thread through UserManager and hands it to the listener on
 * the main thread. setListener must be called before execute, or the result is dropped.
 */
package au.com.welmetix.stemsone.business.session;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welmetix.stemsone.business.UserManager;
import au.com.welmetix.stemsone.business.auth.User;
import au.com.welmetix.stemsone.services.AsyncTaskListener;
import au.com.welmetix.stemsone.utils.Utils;

public class DbUserLoaderService extends AsyncTask<Context, Void, User> {

    private AsyncTaskListener<User> listener;

    public void setListener(AsyncTaskListener<User> listener) {
        this.listener = listener;
    }

    @Override
    protected User doInBackground(Context... params) {
        // Only the first Context is used; no context, or any exception logged below, yields null.
        if (params == null || params.length < 1) return null;
        try {
            UserManager manager = new UserManager(params[0]);
            User user = manager.getCurrentUser();
            return user;
        } catch (Exception e) {
            Utils.LogError(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(User user) {
        if (listener != null) {
            // Reports true and no error even when user is null.
            listener.onCompleted(user, true, null);
        }
    }
}
