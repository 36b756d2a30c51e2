/*
 * Handles FETCH_DRAWER_COUNTS intents on the IntentService worker thread. It loads the drawer
 * badge counts from a NotificationsManager and sends them in a local broadcast. That broadcast
 * uses the DRAWER_COUNTS_LOADED action and carries the counts under DRAWER_COUNTS_KEY. A null
 * intent or any other action is ignored, and no broadcast is sent.
 */
package au.com.welmetix.stemsone.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.intents.IntentActions;
import au.com.welmetix.stemsone.business.notifications.DrawerBadgeCounts;
import au.com.welmetix.stemsone.business.notifications.NotificationsManager;

public class DrawerCountsService extends IntentService {

    public DrawerCountsService() {
        super("DrawerCountsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if (action != null && action.equals(IntentActions.FETCH_DRAWER_COUNTS)) {
            NotificationsManager manager = new NotificationsManager(getApplicationContext());
            DrawerBadgeCounts counts = manager.getBadgeCounts();
            broadcast(counts);
        }
    }

    private void broadcast(DrawerBadgeCounts counts) {
        Intent intent = new Intent();
        intent.setAction(IntentActions.DRAWER_COUNTS_LOADED);
        // The counts object travels inside the intent, so receivers of DRAWER_COUNTS_LOADED read
        // it back from this key.
        intent.putExtra(BundleKeys.DRAWER_COUNTS_KEY, counts);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }
}
