/*
 * Loads events in the background and reports them to the app through a local broadcast with the
 * EVENTS_LOADED action. onHandleIntent reads the connectivity state, the sync flag and an
 * EventFilter from the incoming Intent, then calls either EventManager.sync or
 * EventManager.getEvents. Each path ends in a broadcast carrying an error flag, an error message,
 * a connected flag and a possibly empty event list.
 */
package au.com.welmetix.stemsone.business.events;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.business.SyncResult;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.intents.IntentActions;
import au.com.welmetix.stemsone.business.intents.IntentStore;
import au.com.welmetix.stemsone.utils.ConnectivityHelper;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;

public class EventsLoaderService
        extends IntentService
{

    public EventsLoaderService() {
        super("EventsLoaderService");
    }

    /**
     * IntentService runs this on its own worker thread, one intent at a time, so the asset read
     * and parsing in EventManager stay off the main thread.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ArrayList<Event> events = new ArrayList<>();
        Context context = getApplicationContext();

        if (intent == null || context == null) {
            broadCast(true, "Error: intent was null", events);
            return;
        }

        try {
            boolean isConnected = ConnectivityHelper.isConnected(context);
            boolean shouldSync = IntentStore.shouldSync(intent);

            EventFilter filter = IntentStore.Event.getFilter(intent);

            // sync is used only when the caller asked for it and supplied a filter with no
            // criteria. A null filter or any set criterion goes to getEvents instead.
            boolean syncAndUseCache = shouldSync && filter != null && filter.isEmpty();

            EventManager manager = new EventManager(getApplicationContext());

            // We are offline and there is a filter to be processed
            // (Offline with no filters must use the cached data)
            if (!isConnected && filter != null && !filter.isEmpty()) {
                // This is the only path that sends isConnected as false. It also sends hasErrors
                // true, a null message and an empty list.
                broadCast(true, false, null, events);
                return;
            }

            if (syncAndUseCache) {
                SyncResult<Event> result = manager.sync();

                if (result.hasError()) {
                    broadCast(true, result.getError(), events);
                } else {
                    // The result is copied into an ArrayList because putParcelableArrayListExtra
                    // takes an ArrayList.
                    events = new ArrayList<>(result.getData());

                    broadCast(false, null, events);
                }
            } else {
                events = new ArrayList<>(manager.getEvents(filter));

                broadCast(false, null, events);
            }

        } catch (Exception ex) {
            Utils.LogError(ex);

            // Any exception, including one thrown inside EventManager, becomes an error broadcast
            // that carries the exception message and the list built so far.
            broadCast(true, ex.getMessage(), events);
        }
    }

    /**
     * Short form for paths that do not report connectivity: it logs the outcome and always sends
     * isConnected as true.
     */
    private void broadCast(boolean hasError, String error, @NonNull ArrayList<Event> events) {
        Utils.Log("EventsLoaderService.broadcast: hasErrors = %s", hasError);
        Utils.Log("EventsLoaderService.broadcast: error = %s", error);

        broadCast(hasError, true, error, events);
    }

    private void broadCast(boolean hasErrors,
                           boolean isConnected,
                           @Nullable String error,
                           @NonNull ArrayList<Event> events) {

        // LocalBroadcastManager delivers the intent only to receivers registered within this app's
        // process.
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getApplicationContext());

        Intent broadcastIntent = new Intent(IntentActions.EVENTS_LOADED);
        broadcastIntent.putExtra(BundleKeys.HAS_ERROR_KEY, hasErrors);
        broadcastIntent.putExtra(BundleKeys.ERROR_KEY, error);
        broadcastIntent.putExtra(BundleKeys.IS_CONNECTED_KEY, isConnected);
        broadcastIntent.putParcelableArrayListExtra(BundleKeys.EVENTS_KEY, events);

        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

}
