/*
 * Runs on the IntentService worker thread to load hazards and reports the outcome as a
 * HAZARDS_LOADED local broadcast. The broadcast carries an error flag, error text, a connectivity
 * flag and the hazard list. A sync request with an empty filter makes HazardManager sync all
 * hazards; any other request reads hazards through getHazards with the filter. Each way out of
 * onHandleIntent, including an exception, ends in a broadcast, so receivers can wait for one.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.business.SyncResult;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.intents.IntentActions;
import au.com.welmetix.stemsone.business.intents.IntentStore;
import au.com.welmetix.stemsone.utils.ConnectivityHelper;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;

public class HazardsLoaderService extends IntentService {

    public HazardsLoaderService() {
        super("HazardsLoaderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<Hazard> hazards = new ArrayList<>();
        Context context = this.getApplicationContext();

        if(intent == null || context == null){
            broadCast(true, "Error: intent was null", hazards);
            return;
        }

        try {
            boolean isConnected = ConnectivityHelper.isConnected(context);
            boolean shouldSync = IntentStore.shouldSync(intent);
            HazardFilter hazardFilter = IntentStore.Hazard.getFilter(intent);
            // True only when a sync is requested with a non-null, empty filter. A null filter is
            // not treated as "all" and goes to getHazards(null).
            boolean calledForAllHazards = shouldSync && hazardFilter != null && hazardFilter.isEmpty();
            HazardManager hazardManager = new HazardManager(getApplicationContext());
            // Only a non-empty filter is refused while offline; that broadcast sets isConnected to
            // false with a null error. A null or empty filter is not checked here.
            if(!isConnected && hazardFilter != null && !hazardFilter.isEmpty()){
                broadCast(true, false, null, hazards);
                return;
            }
            if (calledForAllHazards) {
                SyncResult<Hazard> result = hazardManager.sync();
                if(result.hasError()){
                    broadCast(true, result.getError(), hazards);
                    return;
                } else {
                    // Copied into an ArrayList because putParcelableArrayListExtra takes that
                    // type.
                    hazards = new ArrayList<>(result.getData());
                    broadCast(false, null, hazards);
                    return;
                }
            } else {
                hazards = new ArrayList<>(hazardManager.getHazards(hazardFilter));
                broadCast(false, null, hazards);
                return;
            }
        }catch (Exception ex){
            Utils.LogError(ex);
            broadCast(true, ex.getMessage(), hazards);
        }
    }

    /**
     * Shorthand that reports isConnected as true; it is used for every outcome except the offline
     * refusal.
     */
    private void broadCast(boolean hasError, String error, ArrayList<Hazard> hazards){
        broadCast(hasError, true, error, hazards);
    }

    private void broadCast(boolean hasError, boolean isConnected, String error, ArrayList<Hazard> hazards){
        // LocalBroadcastManager delivers the intent only within this app's process, and Hazard
        // must be Parcelable to fit in the list extra.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent(IntentActions.HAZARDS_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(BundleKeys.HAS_ERROR_KEY, hasError);
        intent.putExtra(BundleKeys.ERROR_KEY, error);
        intent.putExtra(BundleKeys.IS_CONNECTED_KEY, isConnected);
        intent.putParcelableArrayListExtra(BundleKeys.HAZARDS_KEY, hazards);
        localBroadcastManager.sendBroadcast(intent);
    }
}
