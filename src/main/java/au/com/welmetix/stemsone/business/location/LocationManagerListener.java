/*
 * Callbacks through which LocationManager reports settings-check and last-location results to its
 * caller.
 */
package au.com.welmetix.stemsone.business.location;

import android.location.Location;

public interface LocationManagerListener {
    void onSettingsChecked(boolean hasSettings, String error);
    void onLastLocationSuccess(Location location);
    void onLastLocationFailed(String error);
}
