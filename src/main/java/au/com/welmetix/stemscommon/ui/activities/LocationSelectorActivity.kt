/*
 * Lets the user pick a map location and returns it to the caller as an activity result holding
 * latitude, longitude, description and an echoed tag. A starting point comes from the launching
 * intent, then from saved state, and is drawn once the map is ready. With no starting point, the
 * last device location is requested through LocationManager, whose callbacks feed
 * handleLocationCallback and handleCheckSettingsCallback. Typing in the search box sends Places
 * autocomplete requests whose predictions fill a list, and picking one fetches its coordinates. A
 * long press, a chosen prediction or the current-location button each set the point through
 * setLocation, and back packs selectedLocation into the result and finishes.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.annotation.RawRes
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.adapters.PlacesAdapter
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.input.SoftKeyboardUtils
import au.com.welmetix.stemscommon.location.LocationManager
import au.com.welmetix.stemscommon.location.LocationUtils
import au.com.welmetix.stemscommon.location.MapPlace
import au.com.welmetix.stemscommon.location.MapStyles
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.permissions.PermissionsHelper
import au.com.welmetix.stemscommon.ui.Snackbars

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Implements OnMapReadyCallback so that getMapAsync in setupViews can hand it the GoogleMap; map
 * and selectedLocation are the state shared across all the callbacks below.
 */
class LocationSelectorActivity : CommonActivity(), OnMapReadyCallback {

    /**
     * Starting values for the third start overload; latitude and longitude of 0.0 are read back as
     * no preset location, and mapStyle travels in the intent as its ordinal.
     */
    class Options {
        var description: String? = null
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        var mapStyle: MapStyles = MapStyles.STANDARD
    }

    /**
     * Created in setupViews, so onMapReady and onResume, which both call it, rely on setupViews
     * having run in onCreate first.
     */
    private lateinit var locationManager: LocationManager

    lateinit var placesClient: PlacesClient

    /**
     * Null until setQueryAdapter runs; showPredictions pushes each new prediction list into it.
     */
    private var adapter: PlacesAdapter? = null

    /**
     * Place name sent back with the result; set from a chosen prediction, cleared by a long press
     * or the current-location button, and kept across recreation.
     */
    var locationDescription: String? = null
    private var map: GoogleMap? = null
    /**
     * The one chosen point, written by setLocation and by the intent and saved-state readers, and
     * returned by onBackPressed as 0.0/0.0 while still null.
     */
    private var selectedLocation: LatLng? = null
    /**
     * Guards expandSearch and collapseSearch so each animation runs only on a real change of
     * state.
     */
    private var searchExpanded = false
    /**
     * Read from the intent; when true the search box is hidden and the activity returns on its own
     * two seconds after location permission is known to be granted.
     */
    private var isCurrent = false
    /**
     * Set by the current-location button so the next location fix replaces an existing selection
     * instead of being ignored.
     */
    private var markLocation = false
    /**
     * Value from the caller, passed back unchanged in the result.
     */
    private var locationTag: String? = null

    private var mapStyle = MapStyles.STANDARD

    /**
     * Reset on each resume and set again by the settings check callback or by the
     * settings-resolution activity result.
     */
    private var settingsSatisfied = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar gets a translucent colour and the layout is extended beneath it, so the
        // map fills the whole screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ResourcesCompat.getColor(resources, R.color.translucentStatusBarColor, null)

        setContentView(R.layout.activity_location_selector)

        this.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        val applicationContext = this.applicationContext
        val packageName = applicationContext.packageName

        // The Places SDK key is chosen by whether the app's package name contains "comply"; Places
        // must be initialized before createClient below.
        if (packageName.contains("comply")) {
            Places.initialize(applicationContext, getString(R.string.comply_places_sdk_api_key))
        }
        else {
            Places.initialize(applicationContext, getString(R.string.stems_places_sdk_api_key))
        }

        placesClient = Places.createClient(applicationContext)

        // Order matters: readIntent needs the content view for findViewById, restoreInstanceState
        // runs after it so saved values override the intent's, and setupViews creates
        // locationManager before any map callback can use it.
        readIntent()

        restoreInstanceState(savedInstanceState)

        // MapView needs each lifecycle event forwarded from the host, starting with onCreate and
        // its saved bundle.
        findViewById<MapView>(R.id.mapView)?.onCreate(savedInstanceState)

        requestPermissions()

        setupViews()

    }

    private fun readIntent() {
        locationDescription = intent?.extras?.getString(LocationUtils.LOCATION_DESCRIPTION_KEY)
        locationTag = intent?.extras?.getString(LocationUtils.LOCATION_TAG_KEY)

        // A missing style extra falls back to the STANDARD ordinal.
        val mapStyle = intent?.extras?.getInt(MAP_STYLE_KEY, MapStyles.STANDARD.ordinal) ?: MapStyles.STANDARD.ordinal
        this.mapStyle = MapStyles.fromInt(mapStyle)

        val latitude = intent?.extras?.getDouble(LocationUtils.LOCATION_LATITUDE_KEY, 0.0) ?: 0.0
        val longitude = intent?.extras?.getDouble(LocationUtils.LOCATION_LONGITUDE_KEY, 0.0) ?: 0.0

        // Both coordinates must be nonzero, so latitude 0.0 with longitude 151.2 counts as no
        // preset point and the map later asks for the last device location instead.
        if (latitude != 0.0 && longitude != 0.0) {
            selectedLocation = LatLng(latitude, longitude)
        }

        isCurrent = intent?.extras?.getBoolean(LocationUtils.IS_CURRENT_LOCATION, false)!!

        if (isCurrent){
            // In this mode the result is the device location, so searching for a place is hidden.
            findViewById<CardView>(R.id.searchBox).visibility = View.INVISIBLE

            // When permission is already granted no permission callback follows, so the delayed
            // return is scheduled here; otherwise onRequestPermissionsResult schedules it. During
            // the 2000 ms the map can become ready and a fix can reach setLocation, and whatever
            // selectedLocation holds then is returned.
            if (PermissionsHelper.checkPermission(this, MAP_PERMISSIONS_REQUEST_CODE, ACCESS_FINE_LOCATION).hasBeenGranted(ACCESS_FINE_LOCATION)){
                val handler = Handler()
                handler.postDelayed( { onBackPressed() }, 2000)
            }
        }
    }

    /**
     * Runs only on recreation; uses the same keys and nonzero rule as readIntent, and the saved
     * description replaces the intent's even when it is null.
     */
    private fun restoreInstanceState(state: Bundle?) {

        state?.let {
            locationDescription = state.getString(LocationUtils.LOCATION_DESCRIPTION_KEY)
            val latitude = it.getDouble(LocationUtils.LOCATION_LATITUDE_KEY, 0.0)
            val longitude = it.getDouble(LocationUtils.LOCATION_LONGITUDE_KEY, 0.0)
            if (latitude != 0.0 && longitude != 0.0) {
                selectedLocation = LatLng(latitude, longitude)
            }
        }
    }

    @RawRes
    private fun getMapResource(): Int {
        // Any style without its own raw JSON resource, STANDARD included, falls to the default
        // style.
        return when (mapStyle) {
            MapStyles.AUBERGINE -> R.raw.map_style_aubergine_json
            MapStyles.DARK -> R.raw.map_style_dark_json
            MapStyles.NIGHT -> R.raw.map_style_night_json
            MapStyles.RETRO -> R.raw.map_style_retro_json
            MapStyles.SILVER -> R.raw.map_style_silver_json
            MapStyles.LIGHT_TEAL -> R.raw.map_style_light_teal_json
            MapStyles.LIGHT_GREY -> R.raw.map_style_light_grey_json
            else -> R.raw.map_style_default_json
        }
    }

    /**
     * The back button, system back and the isCurrent timer all land here; the result is always
     * RESULT_OK, with 0.0/0.0 coordinates when nothing was chosen, and the tag echoed as received.
     */
    override fun onBackPressed() {
        val searchTextEdit = findViewById<EditText>(R.id.searchBoxEditText)
        // Hides the keyboard before finishing so it does not stay over the calling screen.
        SoftKeyboardUtils.hide(applicationContext, searchTextEdit)

        val locationLatitude = selectedLocation?.latitude ?: 0.0
        val locationLongitude = selectedLocation?.longitude ?: 0.0

        val intent = Intent()
        intent.putExtra(LocationUtils.LOCATION_LATITUDE_KEY, locationLatitude)
        intent.putExtra(LocationUtils.LOCATION_LONGITUDE_KEY, locationLongitude)
        intent.putExtra(LocationUtils.LOCATION_DESCRIPTION_KEY, locationDescription)
        intent.putExtra(LocationUtils.LOCATION_TAG_KEY, locationTag)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun setupViews() {
        // setup map
        findViewById<MapView>(R.id.mapView).getMapAsync(this)

        // The first lambda receives location fixes and the second receives the outcome of
        // checkSettings.
        locationManager = LocationManager(this, { success, location, error->
            handleLocationCallback(success, location, error)
        }, { success, error ->
            handleCheckSettingsCallback(success, error)
        })

        val backButton = findViewById<ImageButton>(R.id.backButton)
        backButton?.setOnClickListener {
            onBackPressed()
        }

        val currentLocationFab = findViewById<FloatingActionButton>(R.id.useCurrentLocationFab)
        // getLastLocation answers through handleLocationCallback, which reads markLocation to
        // decide whether the fix may replace the current point.
        currentLocationFab.setOnClickListener {
            markLocation = true
            locationManager.getLastLocation()
        }

        // Gaining focus expands the search overlay; it collapses on the close button or after a
        // place is picked.
        findViewById<EditText>(R.id.searchBoxEditText).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                expandSearch()
            }
        }

        // Every edit, including the setText done after a place is picked, sends a fresh
        // predictions request.
        findViewById<EditText>(R.id.searchBoxEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val queryString = editable.toString()

                getPredictions(queryString)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("LocationSelectorActivity.textChanged: s = $s")
            }
        })

        // clearLocation(false) leaves the point and description as they are, so this button only
        // hides the keyboard and collapses the overlay.
        findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            clearLocation(false)

            val searchTextEdit = findViewById<EditText>(R.id.searchBoxEditText)
            SoftKeyboardUtils.hide(applicationContext, searchTextEdit)

            collapseSearch()
        }

        setupQueryResults()
    }

    private fun setupQueryResults() {
        val layoutManager = LinearLayoutManager(applicationContext)

        // Size is not fixed because the list length changes with each prediction batch.
        findViewById<RecyclerView>(R.id.placesRecyclerView).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.placesRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.placesRecyclerView).addItemDecoration(StemsListDivider(applicationContext))

        setQueryAdapter()
        findViewById<RecyclerView>(R.id.placesRecyclerView).adapter = adapter
    }

    private fun setQueryAdapter() {
        // Each tap on a prediction reaches this lambda; a null place is only logged.
        adapter = PlacesAdapter { place: MapPlace? ->

            place?.let {
                Log.d("LocationSelectorActivity.setQueryAdapter.onPlaceSelected: selected place name = ${place.primaryText}")

                val placeId = it.id!!
                // Only NAME and LAT_LNG are requested, so the fetched Place carries just those
                // fields.
                val placeFields = mutableListOf(Place.Field.NAME, Place.Field.LAT_LNG)

                val request = FetchPlaceRequest.newInstance(placeId, placeFields)

                val task = placesClient.fetchPlace(request)
                task.addOnSuccessListener(OnSuccessListener{ response ->
                    Log.d("LocationSelectorActivity.setQueryAdapter.onPlaceSelected: place fetched")

                    val place = response.place
                    // A place without coordinates leaves the selection and search box unchanged.
                    place.latLng?.let {
                        Log.d("LocationSelectorActivity.setQueryAdapter.onPlaceSelected: place had coordinates")

                        locationDescription = place.name
                        val searchEditText = findViewById<EditText>(R.id.searchBoxEditText)
                        // Putting the name in the box fires the TextWatcher, which sends another
                        // predictions request for that name.
                        searchEditText.setText(locationDescription)
                        collapseSearch()

                        setLocation(it)

                        val searchTextEdit = findViewById<EditText>(R.id.searchBoxEditText)
                        SoftKeyboardUtils.hide(applicationContext, searchTextEdit)
                        // Clearing focus lets a later tap gain focus again and re-expand the
                        // search.
                        findViewById<EditText>(R.id.searchBoxEditText).clearFocus()
                    }

                })
                // A failed fetch logs the exception, shows a generic error snackbar and leaves the
                // selection unchanged.
                task.addOnFailureListener(OnFailureListener{ exception ->
                    Log.log(exception)
                    val root = findViewById<CoordinatorLayout>(R.id.rootLayout)
                    Snackbars.genericError(root)
                })

            } ?: run {
                Log.d("LocationSelectorActivity.setQueryAdapter.onPlaceSelected: place was NULL")
            }

        }
    }

    /**
     * Only true clears the point and description; false leaves both untouched.
     */
    private fun clearLocation(allTrue: Boolean) {
        if (allTrue) {
            selectedLocation = null
            locationDescription = null
        }
    }

    override fun onMapReady(map: GoogleMap) {
        this.map = map
        // The map's built-in my-location button is turned off; useCurrentLocationFab gives that
        // action instead.
        this.map?.uiSettings?.isMyLocationButtonEnabled = false

        this.map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, getMapResource()))

        // A long press replaces the point and drops the old description, since a pressed point has
        // no place name.
        this.map?.setOnMapLongClickListener {
            clearLocation(true)
            setLocation(it)
        }

        // A preset or restored point is drawn as is; otherwise the last device location is
        // requested and handleLocationCallback places it.
        selectedLocation?.let {
            Log.d("LocationSelectorActivity.onMapReady: setting existing location")

            setLocation(it)
        } ?: run {
            Log.d("LocationSelectorActivity.onMapReady: getting last location")

            locationManager.getLastLocation()
        }

        // Setting isMyLocationEnabled throws SecurityException without location permission; it is
        // caught so the map still works, just without the location dot.
        try {
            this.map?.isMyLocationEnabled = true
        }
        catch (ex: SecurityException) {
        }
    }

    /**
     * Clearing the map first keeps at most one marker, and the camera animates to the point at the
     * default zoom. Before onMapReady, map is null, so a call only stores the point, which
     * onMapReady then draws.
     */
    fun setLocation(latLng: LatLng) {
        selectedLocation = latLng
        map?.clear()

        map?.addMarker(MarkerOptions().position(latLng))

        val position = CameraPosition.Builder()
            .target(latLng).zoom(LocationUtils.DEFAULT_MAP_ZOOM_LEVEL).build()

        map?.animateCamera(CameraUpdateFactory.newCameraPosition(position))
    }


    /**
     * Coordinates are written only when a point exists, so restoreInstanceState otherwise reads
     * the 0.0 defaults and keeps selectedLocation null; MapView saves into the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        outState.putString(LocationUtils.LOCATION_DESCRIPTION_KEY, locationDescription)
        selectedLocation?.let {
            outState.putDouble(LocationUtils.LOCATION_LATITUDE_KEY, it.latitude)
            outState.putDouble(LocationUtils.LOCATION_LONGITUDE_KEY, it.longitude)
        }

        super.onSaveInstanceState(outState)

        findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        findViewById<MapView>(R.id.mapView)?.onStart()
    }

    override fun onResume() {
        super.onResume()

        findViewById<MapView>(R.id.mapView)?.onResume()

        settingsSatisfied = false
        // Each resume re-checks device location settings; the answer comes back through
        // handleCheckSettingsCallback.
        locationManager.checkSettings()
    }

    override fun onPause() {
        super.onPause()

        findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onStop() {
        super.onStop()

        findViewById<MapView>(R.id.mapView)?.onStop()
    }

    public override fun onLowMemory() {
        super.onLowMemory()

        findViewById<MapView>(R.id.mapView)?.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()

        findViewById<MapView>(R.id.mapView)?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.d("LocationSelectorActivity.onActivityResult: requestCode = $requestCode")
        Log.d("LocationSelectorActivity.onActivityResult: resultCode = $resultCode")
        when (requestCode) {
            CommonRequestCodes.LOCATION_SETTINGS_REQUEST_CODE -> {
                // A settings-resolution activity returning RESULT_OK marks settings as satisfied;
                // any other result code clears the flag.
                settingsSatisfied = resultCode == Activity.RESULT_OK
                Log.d("LocationSelectorActivity.onActivityResult: settingsSatisfied = $settingsSatisfied")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MAP_PERMISSIONS_REQUEST_CODE -> {
                // An empty grantResults, as when the request is interrupted, is ignored; only the
                // first entry is checked because one permission is requested.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Log.d("LocationSelectorActivity.onActivityResult: permission NOT GRANTED")
                    }
                    else {
                        Log.d("LocationSelectorActivity.onActivityResult: permission GRANTED")

                        // Same delayed return as in readIntent, for the case where permission is
                        // granted only now.
                        if (isCurrent){
                            val handler = Handler()
                            handler.postDelayed( { onBackPressed() }, 2000)
                        }
                    }
                }
            }
        }
    }


    private fun requestPermissions() {
        PermissionsHelper.requestPermissions(this, MAP_PERMISSIONS_REQUEST_CODE, ACCESS_FINE_LOCATION)
    }

    private fun handleLocationCallback(success: Boolean, location: LatLng?, error: String?) {
        if (success) {
            location?.let {
                Log.d("LocationSelectorActivity.handleLocationCallback: location.latitude = ${it.latitude}")
                Log.d("LocationSelectorActivity.handleLocationCallback: location.longitude = ${it.longitude}")

                // A fix is applied only when no point is selected yet or the button asked for it,
                // so a late fix does not override a searched or pressed point; markLocation is
                // consumed here.
                if (selectedLocation == null || markLocation) {
                    // A button fix has no place name, so an earlier description no longer applies.
                    if (markLocation) {
                        locationDescription = null
                    }
                    markLocation = false
                    setLocation(it)
                }

            } ?: run {
                Log.d("LocationSelectorActivity.handleLocationCallback: location was null")
            }
        }
        else {
            Log.d("LocationSelectorActivity.handleLocationCallback: error = $error")
        }
    }

    /**
     * Stores whether device location settings are sufficient; the error text is only logged.
     */
    private fun handleCheckSettingsCallback(success: Boolean, error: String?) {
        settingsSatisfied = success
        Log.d("LocationSelectorActivity.handleCheckSettingsCallback: success = $success")
        Log.d("LocationSelectorActivity.handleCheckSettingsCallback: error = $error")
    }

    /**
     * Re-enabling the field runs even when already collapsed; the rest is skipped unless the
     * overlay is expanded.
     */
    fun collapseSearch() {
        findViewById<EditText>(R.id.searchBoxEditText).isEnabled = true
        findViewById<EditText>(R.id.searchBoxEditText).isClickable = true

        if (!searchExpanded) {
            return
        }

        searchExpanded = false

        findViewById<FloatingActionButton>(R.id.useCurrentLocationFab).show()

        val root = findViewById<CoordinatorLayout>(R.id.rootLayout)

        // Shrinks searchBackground from the root's measured height to 0 while the box colour goes
        // from the light grey back to white, both in one 500 ms decelerating set.
        val collapseAnimation = ValueAnimator.ofInt(root.measuredHeight, 0)
        collapseAnimation.addUpdateListener { animation ->
            val layoutParams = findViewById<LinearLayout>(R.id.searchBackground).layoutParams
            layoutParams.height = animation.animatedValue as Int
            findViewById<LinearLayout>(R.id.searchBackground).requestLayout()
        }

        val fromColorHex = "#f1f1f1"
        val fromColor = Color.parseColor(fromColorHex)
        val toColor = Color.WHITE
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        colorAnimation.addUpdateListener { animator ->
            findViewById<CardView>(R.id.searchBox).setCardBackgroundColor(animator.animatedValue as Int)
            findViewById<EditText>(R.id.searchBoxEditText).setBackgroundColor(animator.animatedValue as Int)
        }

        val animatorSet = AnimatorSet()
        animatorSet.duration = 500

        animatorSet.playTogether(collapseAnimation, colorAnimation)
        animatorSet.interpolator = DecelerateInterpolator(1f)
        animatorSet.start()
    }

    /**
     * Mirror of collapseSearch: hides the floating button, then grows the overlay and shifts the
     * box from white to light grey.
     */
    private fun expandSearch() {
        if (searchExpanded) {
            return
        }

        findViewById<FloatingActionButton>(R.id.useCurrentLocationFab).hide()

        searchExpanded = true

        val root = findViewById<CoordinatorLayout>(R.id.rootLayout)

        // The root's measured height is read when the animation starts, so the overlay grows to
        // the size the layout had at that moment.
        val expandAnimation = ValueAnimator.ofInt(0, root.measuredHeight)
        expandAnimation.addUpdateListener { animation ->
            val layoutParams = findViewById<LinearLayout>(R.id.searchBackground).layoutParams
            layoutParams.height = animation.animatedValue as Int
            findViewById<LinearLayout>(R.id.searchBackground).requestLayout()
        }

        val fromColor = Color.WHITE
        val toColorHex = "#f1f1f1"
        val toColor = Color.parseColor(toColorHex)
        val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor)
        colorAnimation.addUpdateListener { animator ->
            findViewById<CardView>(R.id.searchBox).setCardBackgroundColor(animator.animatedValue as Int)
            findViewById<EditText>(R.id.searchBoxEditText).setBackgroundColor(animator.animatedValue as Int)
        }

        val animatorSet = AnimatorSet()
        animatorSet.duration = 500

        animatorSet.playTogether(expandAnimation, colorAnimation)
        animatorSet.interpolator = DecelerateInterpolator(1f)
        animatorSet.start()
    }

    private fun getPredictions(query: String) {
        val request = FindAutocompletePredictionsRequest.newInstance(query)

        val task = placesClient.findAutocompletePredictions(request)
        // Responses can arrive out of order, so each is shown only if its query still equals the
        // box text; a late answer for "Syd" is dropped once the box reads "Sydn".
        task.addOnSuccessListener(OnSuccessListener { response ->

            if (query == findViewById<EditText>(R.id.searchBoxEditText).text.toString()) showPredictions(response)

        })
        // A failed request logs the exception, shows a generic error snackbar and leaves the
        // current list as it is.
        task.addOnFailureListener(OnFailureListener { exception ->
            Log.log(exception)
            val root = findViewById<CoordinatorLayout>(R.id.rootLayout)
            Snackbars.genericError(root)
        })
    }

    /**
     * Turns each prediction into a MapPlace of place id, primary text and full text, passing null
     * so no styling spans are added, then replaces the adapter's list.
     */
    private fun showPredictions(response: FindAutocompletePredictionsResponse) {
        val recordCount = response.autocompletePredictions.size

        val placeArray = arrayListOf<MapPlace>()
        for (prediction in response.autocompletePredictions) {
            val id = prediction.placeId
            val primaryText = prediction.getPrimaryText(null)
            val name = prediction.getFullText(null)

            val place = MapPlace(id, primaryText, name)

            placeArray.add(place)
            Log.d("LocationSelectorActivity.queryReturned: id = $id")
            Log.d("LocationSelectorActivity.queryReturned: primaryText = $primaryText")
            Log.d("LocationSelectorActivity.queryReturned: name = $name")
        }

        adapter?.setUpdates(placeArray)

        // The list is hidden when a response holds no predictions, so an empty query result leaves
        // only the overlay background.
        findViewById<RecyclerView>(R.id.placesRecyclerView).visibility = if (recordCount > 0) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Request code for this activity's location permission request, matched again in
         * onRequestPermissionsResult.
         */
        private const val MAP_PERMISSIONS_REQUEST_CODE = 6
        /**
         * Intent extra carrying the map style ordinal, namespaced by the class path.
         */
        private const val MAP_STYLE_KEY = "au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity.mapStyle"

        /**
         * This overload and the next send only the style and tag, so the selector opens with no
         * preset point and isCurrent read as false.
         */
        fun start(fragment: Fragment, mapStyle: MapStyles = MapStyles.STANDARD, tag: String? = null) {
            val intent = Intent(fragment.context, LocationSelectorActivity::class.java)
            intent.putExtra(MAP_STYLE_KEY, mapStyle.ordinal)
            intent.putExtra(LocationUtils.LOCATION_TAG_KEY, tag)

            fragment.startActivityForResult(intent, LOCATION_SELECTOR_REQUEST_CODE)
        }

        fun start(activity: Activity, mapStyle: MapStyles = MapStyles.STANDARD, tag: String? = null) {
            val intent = Intent(activity, LocationSelectorActivity::class.java)
            intent.putExtra(MAP_STYLE_KEY, mapStyle.ordinal)
            intent.putExtra(LocationUtils.LOCATION_TAG_KEY, tag)

            activity.startActivityForResult(intent, LOCATION_SELECTOR_REQUEST_CODE)
        }

        /**
         * Request code under which every start overload launches the selector, so the caller can
         * match the returned result.
         */
        const val LOCATION_SELECTOR_REQUEST_CODE = 5

        /**
         * The only overload that passes a preset point, description and isCurrent; default Options
         * give no preset point, because readIntent ignores 0.0 coordinates.
         */
        fun start(activity: FragmentActivity, tag: String? = null, isCurrent: Boolean = false, options: Options = Options() ) {
            val intent = Intent(activity.applicationContext, LocationSelectorActivity::class.java)
            intent.putExtra(LocationUtils.LOCATION_DESCRIPTION_KEY, options.description)
            intent.putExtra(LocationUtils.LOCATION_LATITUDE_KEY, options.latitude)
            intent.putExtra(LocationUtils.LOCATION_LONGITUDE_KEY, options.longitude)
            intent.putExtra(MAP_STYLE_KEY, options.mapStyle.ordinal)
            intent.putExtra(LocationUtils.LOCATION_TAG_KEY, tag)
            intent.putExtra(LocationUtils.IS_CURRENT_LOCATION, isCurrent)
            activity.startActivityForResult(intent, LOCATION_SELECTOR_REQUEST_CODE)
        }
    }
}
