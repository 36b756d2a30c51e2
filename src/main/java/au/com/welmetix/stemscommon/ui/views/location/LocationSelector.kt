/*
 * A vertical compound view that shows a location's description and coordinates, an optional error
 * line, and two buttons that open LocationSelectorActivity: one for the current position and one
 * for picking a point on a map. Callers push state in with setLocationDetails and read it back
 * with getLocationDetails. The map button's click handler reads the same description, latitude and
 * longitude fields and passes them into the activity's Options. When the host is a
 * FragmentActivity, init builds a LocationManager whose location callback stores the new
 * coordinates, looks up the first address line and refreshes the labels. A coordinate exactly
 * equal to 0.0 counts as unset everywhere.
 */
package au.com.welmetix.stemscommon.ui.views.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.location.LocationDetails
import au.com.welmetix.stemscommon.location.LocationManager
import au.com.welmetix.stemscommon.location.MapStyles
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.button.MaterialButton
import java.io.IOException
import java.util.Locale

/**
 * JvmOverloads generates the one- to four-argument constructors, so the view can be built from
 * code or inflated from layout XML.
 */
class LocationSelector @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(
    context,
    attributeSet,
    defStyleAttr,
    defStyleRes
) {

    /**
     * Read only when a button is tapped, so a change applies the next time the activity is
     * started.
     */
    var mapStyle: MapStyles = MapStyles.STANDARD

    /**
     * Assigned in addChildViews during init, so these are non-null after construction; the
     * nullable type only forces safe calls.
     */
    private var descriptionLabel: TextView? = null
    private var coordinatesLabel: TextView? = null
    private var errorLabel: TextView? = null

    private var currentButton: MaterialButton? = null
    private var mapButton: MaterialButton? = null

    /**
     * Assigned only when the context is a FragmentActivity; reading it in any other host throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locationManager: LocationManager

    /**
     * Shared state: written by setLocationDetails and handleLocationCallback, read by
     * getLocationDetails and the map button's click handler.
     */
    private var description: String? = null
    private var latitude: Double? = null
    private var longitude: Double? = null

    init {
        orientation = VERTICAL
        addChildViews()

        // Create a LocationManager instance
        if (context is FragmentActivity) {
            // The three-argument lambda receives a location result and the two-argument lambda
            // receives a settings-check result; both forward to the private handlers below.
            locationManager = LocationManager(
                context,
                { success, location, message ->
                    // Handle callback
                    handleLocationCallback(success, location, message)
                },
                { success, message ->
                    // Handle callback
                    handleCheckSettingsCallback(success, message)
                }
            )
        }
    }

    /**
     * Stores the values and refreshes both labels; for example lat -33.86, lng 151.21 and a blank
     * description hide the description and show "-33.86, 151.21".
     */
    fun setLocationDetails(
        lat: Double,
        lng: Double,
        description: String?
    ) {
        Log.d("LocationSelector.setLocationDetails: lat = $lat")
        Log.d("LocationSelector.setLocationDetails: lng = $lng")
        Log.d("LocationSelector.setLocationDetails: description = $description")

        this.description = description
        this.latitude = lat
        this.longitude = lng

        descriptionLabel?.text = description
        coordinatesLabel?.text = "$lat, $lng"

        if (description.isNullOrBlank()) {
            descriptionLabel?.visibility = View.GONE
        } else {
            descriptionLabel?.visibility = View.VISIBLE
        }

        // Coordinates count as set only when both are non-zero, so (0.0, 151.2) hides the label.
        if (lat != 0.0 && lng != 0.0) {
            coordinatesLabel?.visibility = View.VISIBLE
        } else {
            coordinatesLabel?.visibility = View.GONE
        }
    }

    /**
     * Returns the richest valid combination: description and coordinates, coordinates alone, or
     * description alone. Example: description "Depot" with latitude 0.0 fails the first two tests
     * and yields LocationDetails("Depot", null, null); with no description it returns null.
     */
    fun getLocationDetails(): LocationDetails? {
        return if (!description.isNullOrBlank() && latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
            LocationDetails(
                description,
                latitude,
                longitude
            )
        } else if (latitude != null && longitude != null && latitude != 0.0 && longitude != 0.0) {
            LocationDetails(
                null,
                latitude,
                longitude
            )
        } else if (!description.isNullOrBlank()) {
            LocationDetails(
                description,
                null,
                null
            )
        } else {
            null
        }
    }

    /**
     * A null or blank error clears the text and collapses the label, so no empty row is left in
     * the layout.
     */
    fun setError(error: String?) {
        if (error.isNullOrBlank()) {
            errorLabel?.text = null
            errorLabel?.visibility = View.GONE
        } else {
            errorLabel?.text = error
            errorLabel?.visibility = View.VISIBLE
        }
    }

    /**
     * Views stack in the order they are added: description, coordinates, error, then the button
     * container.
     */
    private fun addChildViews() {
        // Add a label for description of the location
        descriptionLabel = TextView(
            context,
            null,
            0,
            R.style.LocationSelectorDescriptionTextStyle
        )
        // Collapsed until setLocationDetails or a location callback supplies text.
        descriptionLabel?.visibility = View.GONE
        addView(descriptionLabel)

        // Add a label for coordinates of the location
        coordinatesLabel = TextView(
            context,
            null,
            0,
            R.style.LocationSelectorDescriptionTextStyle
        )
        coordinatesLabel?.visibility = View.GONE
        addView(coordinatesLabel)

        // Add a label for error message
        errorLabel = TextView(
            context,
            null,
            0,
            R.style.LocationSelectorErrorTextStyle
        )
        errorLabel?.visibility = View.GONE
        addView(errorLabel)

        val buttonContainer = LinearLayout(
            context
        )
        buttonContainer.orientation = LinearLayout.VERTICAL
        buttonContainer.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )

        val layoutInflater = LayoutInflater.from(
            context
        )

        // Add a button for current location
        currentButton = layoutInflater.inflate(
            R.layout.view_button_link,
            buttonContainer,
            false
        ) as MaterialButton
        currentButton?.icon = context.getDrawable(
            R.drawable.ic_gps_white_24dp
        )
        currentButton?.text = context.getString(
            R.string.button_text_current_location
        )
        buttonContainer.addView(
            currentButton
        )

        // Add a button for selecting location from map
        mapButton = layoutInflater.inflate(
            R.layout.view_button_link,
            buttonContainer,
            false
        ) as MaterialButton
        mapButton?.icon = context.getDrawable(
            R.drawable.ic_map_pin_black_24dp
        )
        mapButton?.text = context.getString(
            R.string.button_text_select_map
        )
        buttonContainer.addView(
            mapButton
        )
        addView(
            buttonContainer
        )

        // When the map button is tapped, start the LocationSelectorActivity with the stored location
        mapButton?.setOnClickListener {
            // Null coordinates are sent as 0.0, the same value this view treats as unset; the
            // view's tag, or null, is passed as the second argument.
            if (context is FragmentActivity) {
                LocationSelectorActivity.start(
                    (context as FragmentActivity),
                    tag?.toString(),
                    false,
                    LocationSelectorActivity.Options().apply {
                        description = this@LocationSelector.description
                        latitude = this@LocationSelector.latitude ?: 0.0
                        longitude = this@LocationSelector.longitude ?: 0.0
                        mapStyle = this@LocationSelector.mapStyle
                    }
                )
            }
        }

        // When the current location button is tapped, start the LocationSelectorActivity
        currentButton?.setOnClickListener {
            if (context is FragmentActivity) {
                // Unlike the map button, this passes true and zero coordinates, while still
                // keeping the current description.
                LocationSelectorActivity.start(
                    (context as FragmentActivity),
                    tag?.toString(),
                    true,
                    LocationSelectorActivity.Options().apply {
                        description = this@LocationSelector.description
                        latitude = 0.0
                        longitude = 0.0
                        mapStyle = this@LocationSelector.mapStyle
                    }
                )
            }
        }
    }

    /**
     * Handle the callback for getting the current location.
     * 
     * @param success: Boolean
     * @param location: LatLng
     * @param message: String
     */
    private fun handleLocationCallback(success: Boolean, location: LatLng?, message: String?) {
        // Only a successful result with a non-null location changes state; every other case is
        // just logged.
        if (success) {
            if (location != null) {
                Log.d("LocationSelectorActivity.handleLocationCallback: location.latitude = ${location.latitude}")
                Log.d("LocationSelectorActivity.handleLocationCallback: location.longitude = ${location.longitude}")

                // Coordinates are stored before geocoding, so they survive a failed address
                // lookup.
                latitude = location.latitude
                longitude = location.longitude

                // Convert the coordinates to a human-readable address
                val addressList: List<Address>
                // Default locale, so the address text follows the device language.
                val geocoder = Geocoder(
                    context,
                    Locale.getDefault()
                )
                try {
                    // Requests at most one result, and only its first address line is used.
                    addressList = geocoder.getFromLocation(
                        latitude!!,
                        longitude!!,
                        1
                    )
                    // An empty result keeps the previous description, which may then sit beside
                    // the new coordinates.
                    if (addressList.isNotEmpty()) {
                        val desc: String = addressList[0].getAddressLine(0)
                        description = desc
                        descriptionLabel?.text = desc
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Display the description of the location
                // Display the coordinates of the location
                descriptionLabel?.text = description
                coordinatesLabel?.text = "$latitude, $longitude"

                if (description.isNullOrBlank()) {
                    // Hide the description label if no description is available
                    descriptionLabel?.visibility = View.GONE
                } else {
                    // Show the description label if description is available
                    descriptionLabel?.visibility = View.VISIBLE
                }

                // The same zero rule as in setLocationDetails decides whether the coordinates
                // label is shown.
                if (latitude != 0.0 && longitude != 0.0) {
                    // Show the coordinates label
                    coordinatesLabel?.visibility = View.VISIBLE
                } else {
                    // Hide the coordinates label
                    coordinatesLabel?.visibility = View.GONE
                }
            } else {
                // The view stays as it was when no location arrives.
                Log.d("LocationSelectorActivity.handleLocationCallback: location was null")
            }
        } else {
            // The failure message is only logged and is not sent to setError.
            Log.d("LocationSelectorActivity.handleLocationCallback: error = $message")
        }
    }

    /**
     * Handle the callback for checking location settings.
     * 
     * @param success: Boolean
     * @param message: String
     */
    private fun handleCheckSettingsCallback(
        success: Boolean,
        message: String?
    ) {
        // The settings-check result is logged only and changes nothing on screen.
        Log.d("LocationSelectorActivity.handleCheckSettingsCallback: success = $success")
        Log.d("LocationSelectorActivity.handleCheckSettingsCallback: error = $message")
    }
}
