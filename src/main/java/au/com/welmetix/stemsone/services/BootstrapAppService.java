/*
 * Prepares the app once per start intent, on the IntentService worker thread. It waits three
 * seconds, creates the notification channels and loads the session. It then sends a local
 * bootstrap-completed broadcast that carries whether a session exists. Any exception is logged and
 * no broadcast goes out, including an interrupted sleep or a failure to create the channels or
 * load the session, so listeners waiting for it get nothing.
 */
package au.com.welmetix.stemsone.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.business.intents.IntentStore;
import au.com.welmetix.stemsone.business.notifications.NotificationsManager;
import au.com.welmetix.stemsone.business.session.SessionContext;
import au.com.welmetix.stemsone.utils.Utils;

public class BootstrapAppService extends IntentService {

    public BootstrapAppService() {
        super("BootstrapAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // 3 second delay before bootstrapping
            Thread.sleep(3000);

            Context context = getApplicationContext();

            // Initialisation of notification channels
            NotificationsManager.createChannels(context);

            // Start app
            SessionContext session = SessionContext.load(context);
            Intent bootstrapCompletedIntent = IntentStore.Session.createBootstrapCompletedIntent(session.hasSession());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(bootstrapCompletedIntent);

        } catch (Exception ex) {
            Utils.LogError(ex);
        }
    }

}
