/*
 * Loads a user's company roles from the database and shares them through a local broadcast. It
 * acts only on a LOAD_DB_COMPANIES intent whose user id is 1 or more. It reads the roles through
 * UserManager and sends DB_COMPANIES_LOADED with the list under ROLES_KEY. A null intent, another
 * action or a smaller id ends the work with no broadcast, so a receiver waiting for
 * DB_COMPANIES_LOADED hears nothing.
 */
package au.com.welmetix.stemsone.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.business.UserManager;
import au.com.welmetix.stemsone.business.auth.CompanyRole;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.intents.IntentActions;
import au.com.welmetix.stemsone.business.intents.IntentStore;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoadDbCompaniesService extends IntentService {

    public LoadDbCompaniesService() {
        super("LoadDbCompaniesService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if (action != null && action.equals(IntentActions.LOAD_DB_COMPANIES)) {
            int userId = IntentStore.User.getUserId(intent);
            // Ids of 0 or below stop here before any database work, for example 0 or -1.
            if (userId < 1) return;

            Utils.Log("LoadDbCompaniesService.onHandleIntent called");
            UserManager manager = new UserManager(getApplicationContext());
            List<CompanyRole> companies = manager.getUserCompanies(userId);

            // broadcast results
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(IntentActions.DB_COMPANIES_LOADED);
            // The extra needs an ArrayList of Parcelables, hence the copy. It holds the user's
            // CompanyRole items, as the key says.
            broadcastIntent.putParcelableArrayListExtra(BundleKeys.ROLES_KEY, new ArrayList<>(companies));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
        }
    }
}
