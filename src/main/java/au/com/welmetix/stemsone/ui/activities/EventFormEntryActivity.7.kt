package au.com.welmetix.stemsone.ui.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import au.com.welmetix.stemscommon.location.MapStyles
import au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.IntentStore
import au.com.welmetix.stemsone.business.location.LocationManager
import au.com.welmetix.stemsone.business.location.LocationManagerListener
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.DisplayHelper
import au.com.welmetix.stemsone.utils.Utils
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import java.io.IOException
import java.util.Locale

class EventFormEntryActivity : StemsOneActivity(),
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        TreeViewSelector.TreeViewSelectorListener,
        ConfirmDialogListener {

    companion object {
        /**
         * Request codes that tell onActivityResult which returned activity it is handling.
         */
        private val REQ_CHECK_LOCATION_SETTINGS = 4
        private val REQSEL_LOCATION = 5

        /**
         * Companion-level, so every instance of this activity shares one event, and it outlives
         * any single instance. Starts as an empty EventDomain rather than null.
         */
        @JvmStatic var event: EventDomain? = EventDomain()
    }

    private var calculatedPhotosDimen: DisplayHelper.CalculatedDimen? = null
    private var permissionCheckResult: PermissionCheckResult? = null
    private var locationManager: LocationManager? = null
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.Log("EventFormEntryActivity.onActivityResult called")

        when (requestCode) {
            REQ_CHECK_LOCATION_SETTINGS -> {
                when (resultCode) {
                    // Only RESULT_OK fetches a location; any other result is ignored.
                    // locationManager is created in setupLocationView, so that must have run
                    // first.
                    RESULT_OK -> locationManager!!.getLastLocation()
                }
            }
            REQSEL_LOCATION -> {
                latitude = IntentStore.Location.getLatitude(data)
                longitude = IntentStore.Location.getLongitude(data)
                val desc = IntentStore.Location.getDescription(data)

                // Reverse geo-locate only when no description was returned.
                if (TextUtils.isEmpty(desc)) {
                    val geocoder = Geocoder(applicationContext, Locale.getDefault())
                    try {
                        // Asks for at most one result and uses only its first address line.
                        val addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (!addresses.isNullOrEmpty()) {
                            val address = addresses[0]
                            findViewById<TextInputEditText>(R.id.locationDescEditText).setText(address.getAddressLine(0))
                            event?.locationDesc = address.getAddressLine(0)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    event?.locationDesc = desc
                }
                event?.locationLatitude = latitude
                event?.locationLongitude = longitude
                // When desc is empty, the geocoded text set above stays, because
                // toggleGeoLocationViews only writes a non-empty address.
                toggleGeoLocationViews(desc)

                Utils.Log("EventFormEntryActivity.onActivityResult: lat = %.6f", latitude)
                Utils.Log("EventFormEntryActivity.onActivityResult: lng = %.6f", longitude)
                Utils.Log("EventFormEntryActivity.onActivityResult: description = %s", desc)
            }
        }
    }

    private fun toggleGeoLocationViews(address: String?) {
        // Both coordinates must be non-zero to count as a location. The clear button writes 0.0 to
        // both, so a point where either value is exactly 0.0 shows as unset.
        if (latitude != 0.0 && longitude != 0.0) {
            findViewById<LinearLayout>(R.id.geoLayout).visibility = View.VISIBLE
            findViewById<Chip>(R.id.clearButton).visibility = View.VISIBLE

            // The decimal separator follows the default locale, so -33.8688 becomes "-33.868800"
            // or "-33,868800".
            findViewById<TextInputEditText>(R.id.latEditText).setText(String.format(Locale.getDefault(), "%.6f", latitude))
            findViewById<TextInputEditText>(R.id.lngEditText).setText(String.format(Locale.getDefault(), "%.6f", longitude))
            Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: showing GEO")
        } else {
            findViewById<LinearLayout>(R.id.geoLayout).visibility = View.GONE
            findViewById<Chip>(R.id.clearButton).visibility = View.GONE

            findViewById<TextInputEditText>(R.id.latEditText).setText(null)
            findViewById<TextInputEditText>(R.id.lngEditText).setText(null)
            Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: hiding GEO")
        }

        // A null or empty address leaves whatever text the field already holds.
        if (!TextUtils.isEmpty(address)) {
            findViewById<TextInputEditText>(R.id.locationDescEditText).setText(address)
            Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: setting desc")
        }

        Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: lat = %.6f", latitude)
        Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: lng = %.6f", longitude)
    }

    private fun setupLocationView() {

        checkPermissionsAndFeatures()

        // Throws if the event has no latitude or longitude. An unset location is expected as 0.0,
        // not null.
        latitude = event?.locationLatitude!!
        longitude = event?.locationLongitude!!

        findViewById<TextInputEditText>(R.id.locationDescEditText).setText(event?.locationDesc)
        findViewById<TextInputEditText>(R.id.locationDescEditText)
                .addTextChangedListener(LocationDescTextWatcher())

        // Set up the location manager and react to its results.
        locationManager = LocationManager(this)
        // Flow: checkSettings, then onSettingsChecked, then getLastLocation on success, then
        // onLastLocationSuccess or onLastLocationFailed.
        locationManager?.setListener(object : LocationManagerListener {
            override fun onSettingsChecked(success: Boolean, error: String?) {
                if (success) {
                    locationManager!!.getLastLocation()
                } else {
                    Utils.Log("EventFormEntryActivity.onSettingsChecked: error = %s", error)
                }
            }

            override fun onLastLocationSuccess(location: Location) {
                Utils.Log("EventFormEntryActivity.onLastLocationSuccess: lat = %.6f", location.latitude)
                Utils.Log("EventFormEntryActivity.onLastLocationSuccess: lng = %.6f", location.longitude)

                latitude = location.latitude
                longitude = location.longitude
                event?.locationLatitude = latitude
                event?.locationLongitude = longitude

                // Optimistically call the reverse geo-location function.
                // Do not know the actual state of desc
                val geocoder = Geocoder(applicationContext, Locale.getDefault())
                try {
                    val addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (!addresses.isNullOrEmpty()) {
                        val address = addresses[0]
                        findViewById<TextInputEditText>(R.id.locationDescEditText).setText(address.getAddressLine(0))
                        event?.locationDesc = address.getAddressLine(0)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // Passes null so the address line just written to the description field is not
                // overwritten. Coordinates are already stored above even if geocoding failed.
                toggleGeoLocationViews(null)
            }

            override fun onLastLocationFailed(error: String) {
                Utils.Log("EventFormEntryActivity.onLastLocationFailed: error = %s", error)
            }
        })

        // Only fine location permission decides whether the location controls or the permission
        // notice is shown.
        val locationPermissionGranted = permissionCheckResult!!.hasBeenGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        if (!locationPermissionGranted) {
            findViewById<LinearLayout>(R.id.locationPermsNoticeLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.locationLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.locationPermsNoticeLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.locationLayout).visibility = View.VISIBLE

            toggleGeoLocationViews(event?.locationDesc)
        }

        findViewById<MaterialButton>(R.id.requestLocationPermsButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requestLocationPermissions()
                    }
                })

        // Clear location button
        findViewById<Chip>(R.id.clearButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Restores the 0.0 "no location" value on both the form and the event.
                        latitude = 0.0
                        longitude = 0.0
                        event?.locationLatitude = latitude
                        event?.locationLongitude = longitude
                        findViewById<LinearLayout>(R.id.geoLayout).visibility = View.GONE
                        findViewById<TextInputEditText>(R.id.latEditText).setText(null)
                        findViewById<TextInputEditText>(R.id.lngEditText).setText(null)
                        findViewById<TextInputEditText>(R.id.locationDescEditText).setText(null)
                        findViewById<Chip>(R.id.clearButton).visibility = View.GONE
                    }
                })

        // Current location request button
        findViewById<Chip>(R.id.currentLocationButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                locationManager!!.checkSettings()
            }
        })

        // Map chooser button
        findViewById<Chip>(R.id.selectMapButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                LocationSelectorActivity.start(this@EventFormEntryActivity, MapStyles.RETRO, null)
            }
        })
    }

    private fun setupPhotosViews() {
        // calculatedPhotosDimen must be set before this runs, or this throws.
        val spacingBetween = calculatedPhotosDimen!!.spacingBetween
        val dimen = calculatedPhotosDimen!!.dimen

        checkPhotosPermissions()

        findViewById<ImageButton>(R.id.addPhotoButton).requestLayout()

        // Add click listener to add photo button.
        findViewById<ImageButton>(R.id.addPhotoButton)
                .setOnClickListener(AddPhotoClickListener(this))

        // Add click listener to photos perms request button.
        findViewById<MaterialButton>(R.id.requestPhotoPermsButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requestPhotosPermissions()
                    }
                })

        val addPhotoButton = findViewById<ImageButton>(R.id.addPhotoButton)
        // Assumes the parent layout supplies margin layout params; any other kind makes this cast
        // throw.
        val addParams = addPhotoButton.layoutParams as ViewGroup.MarginLayoutParams
        addParams.width = dimen
        addParams.height = dimen
        // Top and left spacing only. Right and bottom are left to the next item's own margins.
        addParams.setMargins(spacingBetween, spacingBetween, 0, 0)

        val isCameraGranted = permissionCheckResult!!.hasBeenGranted(Manifest.permission.CAMERA)
        val isWriteExtGranted = permissionCheckResult!!.hasBeenGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Camera and write-storage are both required. If either is missing, the grid is hidden and
        // the notice shown.
        if (!isCameraGranted || !isWriteExtGranted) {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.photosPermNotice).visibility = View.VISIBLE

        } else {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.photosPermNotice).visibility = View.GONE

            reloadPhotos()
        }
    }

}
