package au.com.welmetix.stemscommon.location

import android.app.Activity
import android.content.IntentSender
import android.location.Location
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.activities.CommonRequestCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import java.lang.ref.WeakReference

/**
 * Location manager that follows the Activity lifecycle,
 * all location subscription and settings callbacks are decoupled and passed into the instance
 * Note:
 * Ensure you have the location permissions
 *
 * <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION" />
 * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION" />
 *
 * @param activity reference
 * @property locationCallback callback
 * @property settingsCheckCallback check settings callback
 */
class LocationManager(
    activity: FragmentActivity,
    private val locationCallback: (success: Boolean, latLng: LatLng?, errorMessage: String?) -> Unit,
    private val settingsCheckCallback: (success: Boolean, errorMessage: String?) -> Unit
) : LifecycleObserver {
    //region VARS
    private var activityRef: WeakReference<FragmentActivity>? = null
    /**
     * Starts true so a pause before any resume still removes updates; stopUpdates removes only
     * while this is true.
     */
    private var requestingUpdates = false
    private var currentLocation: LatLng? = null
    private var locationRequest: LocationRequest? = null
    private var client: FusedLocationProviderClient? = null
    private var innerCallback: LocationCallback? = null
    //endregion
    init {
        // initialize our boolean and add this instance as lifecycle observer
        requestingUpdates = true
        activity.lifecycle.addObserver(this)
        // Held weakly so this observer does not keep the activity alive after it is destroyed.
        activityRef = WeakReference(activity)
        // google init location request and client
        this.createLocationRequest()
        client = LocationServices.getFusedLocationProviderClient(activity)
    }
    //region PUBLIC FUNCTIONS
    /**
     * A utility callback but sometimes we just need the last location
     */
    fun getLastLocation() {
        // let's not forget this requires permissions!
        try {
            // then get the last location one through
            val task = client?.lastLocation
            // The last known location can be null when the provider has no fix yet, so both
            // outcomes reach locationCallback.
            task?.addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    // all good lets parse the location
                    if (location != null) {
                        // Only this one-off lookup stores currentLocation; streamed updates are
                        // passed on without being stored.
                        currentLocation = LatLng(location.latitude, location.longitude)
                        locationCallback.invoke(true, currentLocation, null)
                    } else {
                        // no location available
                        locationCallback.invoke(false, null, "Location was null")
                    }
                }
            })
            task?.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    Log.log(e)
                    // ok provide some error
                    locationCallback.invoke(false, null, e.message)
                }
            })
            task?.addOnCanceledListener(object : OnCanceledListener {
                override fun onCanceled() {
                    locationCallback.invoke(false, null, "Location was cancelled")
                }
            })
        } catch (sec: SecurityException) {
            Log.log(sec)
            locationCallback.invoke(false, null, sec.message)
        }
    }
    /**
     * When an activity resumes request location list updates, we probably need this
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun requestUpdates() {
        Log.d("LocationManager.requestUpdates: called")
        // Set before the request so the matching ON_PAUSE knows there is a registration to remove.
        requestingUpdates = true
        // let's not forget this requires permissions!
        try {
            // then register for a location updates
            client?.requestLocationUpdates(locationRequest, getLocationCallback(), null)
        } catch (sec: SecurityException) {
            Log.log(sec)
        }
    }
    /**
     * When an activity is paused stop the location updates, we don't need them
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun stopUpdates() {
        // Removal must use the same LocationCallback instance that was registered, so
        // getLocationCallback returns the cached innerCallback here.
        Log.d("LocationManager.stopUpdates: requestingUpdates = $requestingUpdates")
        if (requestingUpdates) {
            Log.d("LocationManager.stopUpdates: called")
            // don't forget to remove location updates
            client?.removeLocationUpdates(getLocationCallback())
            requestingUpdates = false
        }
        // Cleared only after removal, so the next resume registers a fresh callback rather than
        // the removed one.
        innerCallback = null
    }
    /**
     * This will check the location settings to see if the current location settings
     * are enough for the default location request. This is good to validate
     * before requesting any location updates!
     */
    fun checkSettings() {
        val settingsActivity = activityRef?.get()
        if (settingsActivity != null) {
            // awesome, start a settings request with the references location
            val client: SettingsClient = LocationServices.getSettingsClient(settingsActivity as Activity)
            // Checks the same request that requestUpdates registers, so a success means the device
            // settings can serve those updates.
            val task: Task<LocationSettingsResponse> =
                client.checkLocationSettings(LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!).build())
            task.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                override fun onSuccess(response: LocationSettingsResponse?) {
                    // awesome, we have correct settings
                    settingsCheckCallback.invoke(true, null)
                }
            })
            task.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    // The caller is told of the failure before any resolution dialog, so a later
                    // user fix is not reported through settingsCheckCallback.
                    Log.log(e)
                    // ok notify that this failed
                    settingsCheckCallback.invoke(false, e.message)
                    // we can however ask for the user to resolve these location settings right away
                    if (e is ResolvableApiException) {
                        try {
                            // The activity is checked again because this listener runs later,
                            // after the settings task completes.
                            val resolveActivity = activityRef?.get()
                            if (resolveActivity != null) {
                                // show dialog by starting resolution with expectation of possible resolution result
                                val resolvable: ResolvableApiException = e
                                resolvable.startResolutionForResult(
                                    resolveActivity as Activity,
                                    CommonRequestCodes.LOCATION_SETTINGS_REQUEST_CODE
                                )
                                // you must catch intent resolution results in activity!
                                // onActivityResult(int requestCode, int resultCode, Intent data)
                            }
                        } catch (sendEx: IntentSender.SendIntentException) {
                            Log.log(sendEx)
                        }
                    }
                }
            })
        }
    }
    //endregion
    //region PRIVATE FUNCTIONS
    /**
     * Method to create location request with reasonable default values
     */
    private fun createLocationRequest() {
        // get a reference to our location requesting
        locationRequest = LocationRequest.create()
        if (locationRequest != null) {
            // we want to check for a location every 10 seconds with fast interval of 5 seconds
            locationRequest?.interval = 10 * 1000
            // Both values are milliseconds: updates are wanted every 10000 ms, but may arrive as
            // often as every 5000 ms when other requests drive the provider faster.
            locationRequest?.fastestInterval = 5 * 1000
            locationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
    }
    //endregion
    //region LISTENERS
    private fun getLocationCallback(): LocationCallback {
        // One instance is built lazily and reused until stopUpdates clears it, so request and
        // remove refer to the same object.
        if (innerCallback == null) {
            innerCallback = object : LocationCallback() {
                override fun onLocationResult(result: LocationResult?) {
                    // ok lets process the last result
                    val location: Location? = result?.locations?.last()
                    // Only successful fixes are reported; a null result produces no callback at
                    // all.
                    if (result != null && location != null) {
                        Log.d("LocationManager.innerCallback: location = $location")
                        // report this location value
                        locationCallback.invoke(
                            true,
                            LatLng(location.latitude, location.longitude),
                            null
                        )
                    }
                }
            }
        }
        return innerCallback!!
    }
    //endregion
}
