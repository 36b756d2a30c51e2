/*
 * Shows a hazard's location as address text and, when it has coordinates, a map marker. The hazard
 * id comes from the fragment arguments set by newInstance. onResume asks the view model to load
 * the hazard, and the observer registered in onStart stores the result and redraws the views. Each
 * fragment lifecycle callback is forwarded to the MapView, which needs them to work. setupViews
 * picks between the location layout and the empty placeholder and requests the map asynchronously;
 * onMapReady then places the marker using the stored hazard.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.location.LocationUtils
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import org.koin.android.viewmodel.ext.android.viewModel

/**
 *
 * Show the location tab for the given Hazard
 *
 */
class LocationTabFragment : Fragment(), OnMapReadyCallback {

    companion object {
        /**
         * Puts the hazard id in the fragment arguments, where the framework keeps it when it
         * re-creates the fragment.
         */
        fun newInstance(id: Long): LocationTabFragment {
            val fragment =
                LocationTabFragment()
            val args = Bundle()
            args.putLong(BundleKeys.HAZARD_ID_KEY, id)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * If no arguments were given this stays -1, and that value is passed to loadHazard unchanged.
     */
    private var hazardId: Long = -1

    private val viewModel by viewModel<HazardDetailsViewModel>()
    private var mapView: MapView? = null
    private var hazard: HazardDomain? = null
    private var rootView: View? = null
    private var locationLayout: LinearLayout? = null
    private var locationTextView: TextView? = null
    private var emptyLocation: LinearLayout? = null

    //region LifecycleMethods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_hazard_details_location_tab, container, false)
        // The views must be looked up before mapView.onCreate, because that call dereferences
        // mapView.
        getViews()
        mapView!!.onCreate(savedInstanceState)
        // On first creation hazard is still null, so this does nothing. If the view is re-created
        // after the data has arrived, it redraws the views.
        setupViews()
        return rootView
    }

    override fun onStart() {
        super.onStart()
        mapView!!.onStart()
        // Removing the old observer first stops repeated onStart calls from adding a second
        // observer on the same view lifecycle.
        viewModel.hazard.removeObservers(viewLifecycleOwner)
        viewModel.hazard.observe(
            viewLifecycleOwner,
            Observer<ViewModelStatus<HazardDomain>> { status ->
                when (status.status) {
                    Status.SUCCESS -> {
                        hazard = status.data
                        setupViews()
                    }
                    // Errors and other statuses leave the views as they are.
                    Status.ERROR -> {
                    }
                    else -> {
                    }
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
        // Loading again on every resume makes the observer fire, which refreshes the views.
        viewModel.loadHazard(hazardId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView!!.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView?.onDestroy()
        // Later lifecycle calls reach the map through ?., and the next onCreateView finds mapView
        // again.
        mapView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }
    //endregion
//region MapsCallbacks
    override fun onMapReady(googleMap: GoogleMap) {
        // This is only reached through getMapAsync in setupViews, which requires both coordinates
        // to be non-null and non-zero, so the !! holds for the hazard at that point.
        val latLng =
            LatLng(hazard?.locationLatitude!!, hazard?.locationLongitude!!)
        googleMap.addMarker(MarkerOptions().position(latLng))
        val cameraPosition =
            CameraPosition.Builder().target(latLng).zoom(LocationUtils.DEFAULT_MAP_ZOOM_LEVEL).build()
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }
//endregion


    private fun handleArguments() {
        val args = arguments
        if (args != null) hazardId = args.getLong(BundleKeys.HAZARD_ID_KEY, -1)
    }

    private fun getViews() {
        mapView = rootView!!.findViewById(R.id.mapView)
        locationLayout = rootView!!.findViewById(R.id.locationLayout)
        locationTextView = rootView!!.findViewById(R.id.locationTextView)
        emptyLocation = rootView!!.findViewById(R.id.emptyLocation)
    }

    private fun setupViews() {
        if (hazard != null) {
            val address: String? = hazard!!.location
            val lat: Double? = hazard!!.locationLatitude
            val lng: Double? = hazard!!.locationLongitude
            // A location counts as present when the address is non-empty or both coordinates are
            // non-null and non-zero. For example, an empty address with lat 0.0 and lng 151.2
            // shows the empty placeholder, because a zero coordinate counts as missing.
            if (address != null && address.isNotEmpty() || lat != null && lng != null && lat != 0.0 && lng != 0.0) {
                locationLayout!!.visibility = View.VISIBLE
                emptyLocation!!.visibility = View.GONE
                // Inside a shown location layout, the address text and the map are each hidden
                // when their own part of the data is missing.
                if (address != null && address.isNotEmpty()) {
                    locationTextView!!.visibility = View.VISIBLE
                    locationTextView!!.text = address
                } else locationTextView!!.visibility = View.GONE
                if (lat != null && lng != null && lat != 0.0 && lng != 0.0) {
                    mapView!!.visibility = View.VISIBLE
                    mapView!!.getMapAsync(this)
                } else mapView!!.visibility = View.GONE
            } else {
                locationLayout!!.visibility = View.GONE
                emptyLocation!!.visibility = View.VISIBLE
            }
        }
    }


}
