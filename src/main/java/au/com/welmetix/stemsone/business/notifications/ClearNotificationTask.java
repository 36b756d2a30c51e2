/*
 * Deletes stored notifications matching a type and referrer id for the signed-in user and current
 * company, on AsyncTask's background thread. Callers build the argument with
 * ClearNotificationTaskParam.make and pass it to execute. Only the first parameter is read.
 * Nothing is returned or reported, and the task does nothing when there is no session or no
 * company context.
 */
package au.com.welmetix.stemsone.business.notifications;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.data.access.NotificationsDataAccess;
import au.com.welmetix.stemsone.utils.Utils;

public class ClearNotificationTask extends AsyncTask<ClearNotificationTask.ClearNotificationTaskParam, Void, Void> {

    @Override
    protected Void doInBackground(ClearNotificationTaskParam... params) {
        // Guards against an empty varargs call; any parameters after the first are ignored.
        if (params != null && params.length >= 1) {
            Utils.Log("ClearNotificationTask.doInBackground called");

            Context context = params[0].context;

            NotificationsDataAccess da = NotificationsDataAccess.get(context);
            SessionContext sessionContext = SessionContext.load(context);

            Utils.Log("ClearNotificationTask.doInBackground: params[0].type = %s", params[0].type);
            Utils.Log("ClearNotificationTask.doInBackground: params[0].referrerId = %s", params[0].referrerId);

            // The delete is scoped to the session's user (sub) and company id, so rows stored for
            // other users or companies are kept.
            if (sessionContext.hasSession()) {
                CompanyRole role = sessionContext.getCompanyContext();

                if (role != null) {
                    da.delete(params[0].type, sessionContext.getSub(), role.getCompanyId(), params[0].referrerId);
                }
            }
        }

        return null;
    }

    /**
     * Carries the context alongside the arguments because doInBackground needs it to load the
     * session and data access. The private constructor forces callers through make.
     */
    public static class ClearNotificationTaskParam {
        private Context context;
        private String type;
        private String referrerId;

        private ClearNotificationTaskParam() {

        }

        public static ClearNotificationTaskParam make(Context context, String type, String referrerId) {
            ClearNotificationTaskParam param = new ClearNotificationTaskParam();
            param.context = context;
            param.type = type;
            param.referrerId = referrerId;
            return param;
        }
    }
}
