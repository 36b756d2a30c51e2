/*
 * Wraps Google Play services location for one activity. checkSettings asks whether the device
 * settings satisfy the high-accuracy request built by createRequest, and getLastLocation fetches
 * the last cached fix. Both report back asynchronously through the listener set by setListener.
 * Each callback reads the listener when the result arrives, so results that arrive while it is
 * null are dropped. When the settings check fails with a resolvable error, the system resolution
 * dialog is launched and its outcome goes to the activity rather than to the listener.
 */
package au.com.welmetix.stemsone.business.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.ui.activities.ActivityRequestCodes;
import au.com.welmetix.stemsone.utils.Utils;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationManager {

    private AppCompatActivity activity;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Optional; each callback null-checks it at delivery time.
     */
    private LocationManagerListener listener;

    public LocationManager(AppCompatActivity activity) {
        this.activity = activity;
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
    }

    public void setListener(LocationManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Success reports onSettingsChecked(true, null). A resolvable failure opens the resolution
     * dialog with no listener call. The listener hears onSettingsChecked(false, message) only if
     * launching that dialog throws.
     */
    public void checkSettings() {
        LocationRequest request = createRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(request);
        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        Utils.Log("LocationManager.checkSettings: checking location settings");
        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                if (listener != null) {
                    listener.onSettingsChecked(true, null);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable exception carries a dialog that can fix the settings; any
                // other failure cannot be acted on here.
                if (e instanceof ResolvableApiException) {
                    try {
                        Utils.Log("LocationManager.checkSettings: resolving failure");
                        // request code 4 is delivered to the activity's onActivityResult
                        ((ResolvableApiException) e).startResolutionForResult(activity, ActivityRequestCodes.LOCATION_RESOLUTION_REQUEST_CODE);
                    }
                    catch (Exception ex){
                        Utils.LogError(ex);
                        if (listener != null) {
                            listener.onSettingsChecked(false, ex.getMessage());
                        }
                    }
                }
                else{
                    // Non-resolvable failures are only logged, so the listener gets no callback in
                    // this branch.
                    Utils.Log("LocationManager.checkSettings: can't resolve error");
                }
            }
        });
    }

    /**
     * Listeners are registered with the activity, so the Tasks library removes them when the
     * activity stops. A null location counts as failure, and so does a task failure.
     */
    public void getLastLocation() {
        try {
            Task<Location> task = fusedLocationClient.getLastLocation();
            task.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Utils.LogError(e);
                    if (listener != null) {
                        // Some exceptions have a null message, so the generic resource string is
                        // used as a fallback.
                        listener.onLastLocationFailed(e.getMessage() != null ? e.getMessage() : activity.getString(R.string.error_could_not_get_location));
                    }
                }
            });

            task.addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The fused client yields null when no fix has been cached yet, for example
                    // right after location was switched on.
                    if (location != null) {
                        if (listener != null) {
                            listener.onLastLocationSuccess(location);
                        }
                    } else {
                        if (listener != null) {
                            listener.onLastLocationFailed(activity.getString(R.string.error_could_not_get_location));
                        }
                    }
                }
            });
        }
        catch(SecurityException ex){
            // Thrown synchronously when location permission is missing. Its message is passed on
            // as is and may be null.
            Utils.LogError(ex);
            if (listener != null) {
                listener.onLastLocationFailed(ex.getMessage());
            }
        }
    }

    /**
     * Asks for updates every 10000 ms, at most every 5000 ms, at high accuracy. Here it only feeds
     * the settings check; no updates are requested.
     */
    private LocationRequest createRequest(){
        LocationRequest request = LocationRequest.create();
        request.setInterval(10000);
        request.setFastestInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }


}
