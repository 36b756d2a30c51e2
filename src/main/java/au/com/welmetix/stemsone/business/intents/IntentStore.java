/*
 * Builds the app's Intents and reads values back out of them, so that the key and action strings
 * from BundleKeys and IntentActions are used in one place. Nested classes group the helpers by
 * area. Authentication builds the credential intent for TokenRequestService and the TOKEN_RESPONSE
 * broadcast, CompanyRole targets LoadDbCompaniesService, and Session and Sync build completion
 * broadcasts. Readers give a fallback when a value is missing: 0, false, null or an empty list.
 * Most readers tolerate a null intent, but the top-level flag, error and photo readers call
 * getExtras directly and need a non-null intent.
 */
package au.com.welmetix.stemsone.business.intents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import au.com.welmetix.stemscommon.location.LocationUtils;
import au.com.welmetix.stemsone.business.auth.TokenRequestService;
import au.com.welmetix.stemsone.business.events.EventFilter;
import au.com.welmetix.stemsone.business.hazards.HazardFilter;
import au.com.welmetix.stemsone.services.LoadDbCompaniesService;

import java.util.ArrayList;
import java.util.List;

public final class IntentStore
{
    public static class User
    {
        public static int getUserId(Intent intent)
        {
            // Starts at 0 so that 0 is returned both when there are no extras and, as getInt's
            // default, when the key is absent. Callers cannot tell a missing id from an id of 0.
            int userId = 0;
            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                userId = bundle.getInt(BundleKeys.USER_ID_KEY, userId);
            }

            return userId;
        }
    }

    public static class Authentication
    {
        public static Intent getTokenRequestIntent(Context callingContext,
                                                   String email,
                                                   String password)
        {
            // An explicit intent naming TokenRequestService; the service reads the credentials
            // back through getEmailExtra and getPasswordExtra.
            Intent tokenRequestIntent = new Intent(callingContext, TokenRequestService.class);
            tokenRequestIntent.putExtra(BundleKeys.EMAIL_KEY, email);
            tokenRequestIntent.putExtra(BundleKeys.PASSWORD_KEY, password);

            return tokenRequestIntent;
        }

        public static Intent getTokenResponseIntent(int httpCode, String error)
        {
            // An implicit intent with no target class; receivers match it by the TOKEN_RESPONSE
            // action and the default category.
            Intent tokenResponseIntent = new Intent();

            tokenResponseIntent.setAction(IntentActions.TOKEN_RESPONSE);
            tokenResponseIntent.addCategory(Intent.CATEGORY_DEFAULT);
            tokenResponseIntent.putExtra(BundleKeys.HTTP_CODE_KEY, httpCode);
            tokenResponseIntent.putExtra(BundleKeys.ERROR_KEY, error);

            return tokenResponseIntent;
        }

        public static String getEmailExtra(Intent intent)
        {
            // Returns null for a null intent, for missing extras, or for a missing key, so the
            // caller has only one case to check.
            if (intent == null)
            {
                return null;
            }

            Bundle bundle = intent.getExtras();

            if (bundle == null)
            {
                return null;
            }

            return bundle.getString(BundleKeys.EMAIL_KEY, null);
        }

        public static String getPasswordExtra(Intent intent)
        {
            if (intent == null)
            {
                return null;
            }

            Bundle bundle = intent.getExtras();

            if (bundle == null)
            {
                return null;
            }

            return bundle.getString(BundleKeys.PASSWORD_KEY, null);
        }
    }

    public static class CompanyRole
    {
        public static Intent getLoadDbCompanyIntent(Context context, int userId)
        {
            // Names the service explicitly and also sets an action and the default category, so
            // the service can check which request it got.
            Intent intent = new Intent(context, LoadDbCompaniesService.class);
            intent.setAction(IntentActions.LOAD_DB_COMPANIES);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(BundleKeys.USER_ID_KEY, userId);

            return intent;
        }
    }

    public static class Session
    {
        public static Intent createBootstrapCompletedIntent(boolean hasSession)
        {
            Intent bootstrapCompletedIntent = new Intent();
            bootstrapCompletedIntent.setAction(IntentActions.BOOTSTRAP_COMPLETED);
            bootstrapCompletedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            bootstrapCompletedIntent.putExtra(BundleKeys.HAS_SESSION_KEY, hasSession);

            return bootstrapCompletedIntent;
        }
    }

    public static class Sync
    {
        public static Intent createSyncCompletedIntent(boolean hasSession)
        {
            // Reuses HAS_SESSION_KEY, so a sync-completed receiver reads the session flag the same
            // way as a bootstrap-completed receiver.
            Intent syncCompletedIntent = new Intent();
            syncCompletedIntent.setAction(IntentActions.SYNC_COMPLETED);
            syncCompletedIntent.addCategory(Intent.CATEGORY_DEFAULT);
            syncCompletedIntent.putExtra(BundleKeys.HAS_SESSION_KEY, hasSession);

            return syncCompletedIntent;
        }
    }

    /**
     * Unlike the nested getters, this has no null check on the intent, so a null intent throws
     * NullPointerException here; this also holds for hasErrors, getError and getPhotoPaths.
     */
    public static boolean shouldSync(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            return bundle.getBoolean(BundleKeys.SHOULD_SYNC_KEY, false);
        }

        return false;
    }

    public static boolean hasErrors(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            return bundle.getBoolean(BundleKeys.HAS_ERROR_KEY, false);
        }

        return false;
    }

    public static String getError(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            return bundle.getString(BundleKeys.ERROR_KEY, null);
        }

        return null;
    }

    public static List<String> getPhotoPaths(Intent intent)
    {
        Bundle bundle = intent.getExtras();

        // The empty list is returned only when the intent has no extras. When extras exist but
        // PHOTO_PATHS_KEY is missing, getStringArrayList returns null and that null replaces the
        // list.
        List<String> paths = new ArrayList<>();

        if (bundle != null)
        {
            paths = bundle.getStringArrayList(BundleKeys.PHOTO_PATHS_KEY);
        }

        return paths;
    }

    public static class Hazard
    {
        public static HazardFilter getFilter(Intent intent)
        {
            // A null intent, missing extras, or a missing key all yield a null filter.
            if (intent == null) return null;

            Bundle bundle = intent.getExtras();

            if (bundle == null) return null;

            return bundle.getParcelable(BundleKeys.HAZARD_FILTER_KEY);
        }
    }

    public static class Event
    {
        public static EventFilter getFilter(Intent intent)
        {
            if (intent == null) return null;

            Bundle bundle = intent.getExtras();

            if (bundle == null) return null;

            return bundle.getParcelable(BundleKeys.EVENT_FILTER_KEY);
        }
    }

    public static class Location
    {
        public static Intent createLocationIntent(double latitude,
                                                  double longitude,
                                                  String description)
        {
            // Carries no action or component, only the three location extras that getLatitude,
            // getLongitude and getDescription read first.
            Intent locationIntent = new Intent();
            locationIntent.putExtra(BundleKeys.LOCATION_LATITUDE_CODE_KEY, latitude);
            locationIntent.putExtra(BundleKeys.LOCATION_LONGITUDE_CODE_KEY, longitude);
            locationIntent.putExtra(BundleKeys.LOCATION_DESCRIPTION_CODE_KEY, description);

            return locationIntent;
        }

        public static double getLatitude(Intent intent)
        {
            if (intent != null)
            {
                // The nested call supplies the default. For an intent with only
                // LocationUtils.LOCATION_LATITUDE_KEY = -33.8, the result is -33.8; with neither
                // key, it is 0, the same as a real latitude of 0.
                return intent.getDoubleExtra(BundleKeys.LOCATION_LATITUDE_CODE_KEY,
                        intent.getDoubleExtra(LocationUtils.LOCATION_LATITUDE_KEY, 0));
            }

            return 0;
        }

        public static double getLongitude(Intent intent)
        {
            if (intent != null)
            {
                // Uses the same fallback as getLatitude, first this class's key, then
                // LocationUtils.LOCATION_LONGITUDE_KEY, then 0.
                return intent.getDoubleExtra(BundleKeys.LOCATION_LONGITUDE_CODE_KEY,
                        intent.getDoubleExtra(LocationUtils.LOCATION_LONGITUDE_KEY, 0));
            }

            return 0;
        }

        public static String getDescription(Intent intent)
        {
            if (intent != null)
            {
                // Checks hasExtra because getStringExtra takes no default. A description stored
                // under this class's key wins even when its value is null, and the LocationUtils
                // key is used only when this class's key is absent.
                return intent.hasExtra(BundleKeys.LOCATION_DESCRIPTION_CODE_KEY)
                        ? intent.getStringExtra(BundleKeys.LOCATION_DESCRIPTION_CODE_KEY)
                        : intent.getStringExtra(LocationUtils.LOCATION_DESCRIPTION_KEY);
            }

            return null;
        }
    }
}
