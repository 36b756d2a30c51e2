/*
 * Searches for companies that match a text query off the main thread and gives the list to a
 * listener on the main thread. The caller sets the listener and then executes the task with one
 * CompanyLookupParams. doInBackground queries a UserManager built from the params' context.
 * onPostExecute reports success with no error message.
 */
package au.com.welmetix.stemsone.services;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welmetix.stemsone.business.UserManager;
import au.com.welmetix.stemsone.business.auth.UserCompany;

import java.util.ArrayList;
import java.util.List;

public class CompanyLookupTask extends AsyncTask<CompanyLookupTask.CompanyLookupParams, Void, List<UserCompany>> {
    private AsyncTaskListener<List<UserCompany>> listener;

    @Override
    protected List<UserCompany> doInBackground(CompanyLookupParams... params) {
        // Starts empty, so missing params or a null or empty query return an empty list without
        // calling UserManager.
        List<UserCompany> results = new ArrayList<>();

        if (params != null && params.length >= 1 &&
                params[0].getQuery() != null && !params[0].getQuery().isEmpty()) {

            UserManager manager = new UserManager(params[0].getContext());
            results = manager.searchUserCompanies(params[0].getQuery());
        }

        return results;
    }

    @Override
    protected void onPostExecute(List<UserCompany> companies) {
        // With no listener set by the time the task finishes, the results are dropped.
        if (listener != null) {
            listener.onCompleted(companies, true, null);
        }
    }

    public void setListener(AsyncTaskListener<List<UserCompany>> listener) {
        this.listener = listener;
    }

    // Params Class
    public static class CompanyLookupParams {
        private Context context;
        private String query;

        private CompanyLookupParams() {

        }

        public static CompanyLookupParams make(Context context, String query) {
            CompanyLookupParams params = new CompanyLookupParams();
            params.context = context;
            params.query = query;

            return params;
        }

        public Context getContext() {
            return context;
        }

        /**
         * Package-private, so only code in this package reads the query.
         */
        String getQuery() {
            return query;
        }
    }
}
