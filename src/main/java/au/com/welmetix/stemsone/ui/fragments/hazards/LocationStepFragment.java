/*
 * Implements the location step of a hazard-entry flow, attaching a place description and
 * coordinates to the hazard shared through HazardStepFragment. Coordinates come from three paths:
 * the device's last location, fetched by LocationManager after a settings check; a map picker
 * activity whose result arrives in onActivityResult; or the clear chip, which resets them. When
 * either pick path gets no description, it reverse-geocodes the point to fill one. The latitude
 * and longitude fields are the working copy: setupViews loads them from the hazard, and onPause
 * writes them back along with the description text. The location controls stay hidden until
 * fine-location permission is granted, either at setup or after a request result.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import au.com.welmetix.stemscommon.location.MapStyles;
import au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity;
import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.intents.IntentStore;
import au.com.welmetix.stemsone.business.location.LocationManager;
import au.com.welmetix.stemsone.business.location.LocationManagerListener;
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult;
import au.com.welmetix.stemsone.business.permissions.PermissionsHelper;
import au.com.welmetix.stemsone.domain.entities.HazardDomain;
import au.com.welmetix.stemsone.ui.activities.ActivityRequestCodes;
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers;
import au.com.welmetix.stemsone.utils.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationStepFragment extends HazardStepFragment {

    /**
     * Takes no arguments, since all state lives in the hazard held by the base class.
     */
    public static LocationStepFragment newInstance() {
        return new LocationStepFragment();
    }

    private View rootLayout;
    /**
     * Set only when the host is an AppCompatActivity, so it can stay null. It is passed to
     * LocationManager and the permission check.
     */
    private AppCompatActivity activity;
    /**
     * The notice layout and locationLayout are always toggled as a pair, so exactly one of them is
     * visible.
     */
    private LinearLayout locationPermsNoticeLayout;
    private MaterialButton requestLocationPermsButton;
    private LinearLayout locationLayout;
    private Chip clearButton;
    private Chip currentLocationButton;
    private Chip selectMapButton;
    private EditText descriptionDescEditText;
    private LinearLayout geoLayout;
    private EditText latEditText;
    private EditText lngEditText;

    // Permissions
    private PermissionCheckResult permissionCheckResult;

    // Managers
    private LocationManager locationManager;

    // Selected coordinates
    private double latitude = 0.0;
    private double longitude = 0.0;

    public LocationStepFragment() {
        super(FragmentIdentifiers.HAZARD_LOCATION_STEP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getViews must run before setupViews, which uses every view it finds.
        // restoreInstanceState must also run first, so the restored hazard is the one setupViews
        // reads.
        rootLayout = inflater.inflate(R.layout.fragment_hazard_location_step, container, false);
        getViews();
        restoreInstanceState(savedInstanceState);
        setupViews();
        return rootLayout;
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The whole hazard is saved here so restoreInstanceState can replace it after the fragment
        // is recreated.
        outState.putParcelable(BundleKeys.HAZARD_KEY, getHazard());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Resolves the activity early. setupViews calls ensureActivity again, in case the host was
        // not yet available here.
        ensureActivity();
    }

    @Override
    public void onPause() {
        // Copies the working coordinates into the hazard, so values from any path (current
        // location, map or clear) are kept when leaving the step.
        getHazard().setLocationLatitude(latitude);
        getHazard().setLocationLongitude(longitude);

        // The text field is the source for the description. A null Editable leaves the hazard's
        // stored location unchanged.
        Editable descriptionDescEditText = this.descriptionDescEditText.getText();
        if (descriptionDescEditText != null) {
            getHazard().setLocation(descriptionDescEditText.toString());
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is ever requested, so only the first grant result is checked. An
        // empty result array, as when the request is interrupted, changes no views.
        if (
                requestCode == ActivityRequestCodes.LOCATION_PERMISSION_REQUEST_CODE &&
                grantResults.length > 0
        ) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationPermsNoticeLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.VISIBLE);
            } else {
                locationPermsNoticeLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.Log("LocationStepFragment.onActivityResult called");
        // Reached when the user was asked to change location settings. Only an accepted change
        // goes on to fetch the last location, which then runs through onLastLocationSuccess.
        if (requestCode == ActivityRequestCodes.LOCATION_RESOLUTION_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                locationManager.getLastLocation();
            }
        } else if (requestCode == LocationSelectorActivity.LOCATION_SELECTOR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The map picker's result. The coordinates are taken first, because the
            // reverse-geocode step below needs them.
            this.latitude = IntentStore.Location.getLatitude(data);
            this.longitude = IntentStore.Location.getLongitude(data);

            String description = IntentStore.Location.getDescription(data);
            if (description == null) {
                // getFromLocation is asked for at most one address, and the first address line
                // becomes the description. An IOException, such as when no network or geocoding
                // service is available, leaves the description as it was.
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                try {
                    List<Address> addressList = geocoder.getFromLocation(this.latitude, this.longitude, 1);
                    if (addressList != null && !addressList.isEmpty()) {
                        String addr = addressList.get(0).getAddressLine(0);
                        descriptionDescEditText.setText(addr);
                        getHazard().setLocation(addr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                getHazard().setLocation(description);
                descriptionDescEditText.setText(description);
            }
            getHazard().setLocationLatitude(this.latitude);
            getHazard().setLocationLongitude(this.longitude);

            // When description is null, this call leaves the geocoded text in place, because
            // toggleGeoLocationViews only sets non-empty text.
            toggleGeoLocationViews(description);

            Utils.Log("LocationStepFragment.onActivityResult: lat = %.6f", this.latitude);
            Utils.Log("LocationStepFragment.onActivityResult: lng = %.6f", this.longitude);
            Utils.Log("LocationStepFragment.onActivityResult: description = %s", description);
        }

    }

    /**
     * A missing bundle or hazard keeps whatever hazard the base class already holds.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            HazardDomain savedState = savedInstanceState.getParcelable(BundleKeys.HAZARD_KEY);
            if (savedState != null) {
                setHazard(savedState);
            }
        }
    }

    private void ensureActivity() {
        if (activity == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity)
                this.activity = (AppCompatActivity)activity;
        }
    }

    private void getViews() {
        locationPermsNoticeLayout = rootLayout.findViewById(R.id.locationPermsNoticeLayout);
        requestLocationPermsButton = rootLayout.findViewById(R.id.requestLocationPermsButton);
        locationLayout = rootLayout.findViewById(R.id.locationLayout);
        clearButton = rootLayout.findViewById(R.id.clearButton);
        currentLocationButton = rootLayout.findViewById(R.id.currentLocationButton);
        selectMapButton = rootLayout.findViewById(R.id.selectMapButton);
        descriptionDescEditText = rootLayout.findViewById(R.id.descriptionDescEditText);
        geoLayout = rootLayout.findViewById(R.id.geoLayout);
        latEditText = rootLayout.findViewById(R.id.latEditText);
        lngEditText = rootLayout.findViewById(R.id.lngEditText);
    }

    private void setupViews() {

        // The activity must be resolved before the permission check and the LocationManager
        // constructor, both of which receive it.
        ensureActivity();

        this.checkPermissionsAndFeatures();

        // Loads the working coordinates from the hazard. After a recreation, the hazard is the
        // restored one.
        this.latitude = getHazard().getLocationLatitude();
        this.longitude = getHazard().getLocationLongitude();
        descriptionDescEditText.setText(getHazard().getLocation());

        descriptionDescEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the non-empty text as it stands before each edit. onPause then stores
                // the final text of the field.
                if (!TextUtils.isEmpty(s)) {
                    getHazard().setLocation(s.toString());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) { }

        });

        this.locationManager = new LocationManager(activity);
        // The current-location path runs checkSettings, then onSettingsChecked, then
        // getLastLocation, then onLastLocationSuccess. A failed settings check or failed fetch
        // only logs and leaves the coordinates unchanged.
        locationManager.setListener(new LocationManagerListener() {
            @Override
            public void onSettingsChecked(boolean success, @Nullable String error) {
                if (success) {
                    locationManager.getLastLocation();
                } else {
                    Utils.Log("LocationStepFragment.onSettingsChecked: error = %s", error);
                }
            }
            @Override
            public void onLastLocationSuccess(@NotNull Location location) {
                Utils.Log("LocationStepFragment.onLastLocationSuccess: lat = %.6f", location.getLatitude());
                Utils.Log("LocationStepFragment.onLastLocationSuccess: lng = %.6f", location.getLongitude());
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // The hazard is updated here as well as in onPause, so it holds the fix even
                // before the step is left.
                getHazard().setLocationLatitude(latitude);
                getHazard().setLocationLongitude(longitude);

                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                try {
                    List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        String addr = addressList.get(0).getAddressLine(0);
                        descriptionDescEditText.setText(addr);
                        getHazard().setLocation(addr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Passing null keeps the geocoded description that was just set and only refreshes
                // the coordinate views.
                toggleGeoLocationViews(null);
            }

            @Override
            public void onLastLocationFailed(@Nullable String error) {
                Utils.Log("LocationStepFragment.onLastLocationFailed: error = %s", error);
            }
        });

        // Without fine-location permission, only the notice with its request button is shown. The
        // hidden location layout also hides the current-location and map chips.
        if (!permissionCheckResult.hasBeenGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationPermsNoticeLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
        } else {
            locationPermsNoticeLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);

            // Passing the stored description also re-applies it to the field. An empty description
            // leaves the text set above.
            toggleGeoLocationViews(getHazard().getLocation());
        }

        requestLocationPermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear the selected location and hide the geo views
                LocationStepFragment.this.latitude = 0.0;
                LocationStepFragment.this.longitude = 0.0;

                LocationStepFragment.this.getHazard().setLocationLatitude(LocationStepFragment.this.latitude);
                LocationStepFragment.this.getHazard().setLocationLongitude(LocationStepFragment.this.longitude);

                LocationStepFragment.this.geoLayout.setVisibility(View.GONE);
                LocationStepFragment.this.latEditText.setText(null);
                LocationStepFragment.this.lngEditText.setText(null);
                LocationStepFragment.this.descriptionDescEditText.setText(null);

                LocationStepFragment.this.clearButton.setVisibility(View.GONE);

            }
        });
        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the current-location path. The settings check may end in a resolution
                // request that is handled in onActivityResult.
                LocationStepFragment.this.locationManager.checkSettings();
            }
        });
        selectMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map picker with the retro style and null as the last argument.
                // onActivityResult handles the result under LOCATION_SELECTOR_REQUEST_CODE.
                LocationSelectorActivity.Companion.start(
                    LocationStepFragment.this,
                    MapStyles.RETRO,
                    null
                );
            }
        });

    }

    private void checkPermissionsAndFeatures() {
        // Uses the same request code that onRequestPermissionsResult checks.
        permissionCheckResult = PermissionsHelper.checkPermissions(activity,
                ActivityRequestCodes.LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void requestPermissions() {
        // Requests through the fragment, so the result is delivered to this fragment's
        // onRequestPermissionsResult.
        PermissionsHelper.requestPermissionsFromFragment(this,
                ActivityRequestCodes.LOCATION_PERMISSION_REQUEST_CODE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void toggleGeoLocationViews(String description) {
        // Both values must be non-zero. For example, lat -33.868820 with lng 151.209290 shows the
        // views, while lat 0.0 with any lng hides them.
        if (this.latitude != 0.0 && this.longitude != 0.0) {
            geoLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            // Six decimal places in the default locale, so -33.86882 appears as "-33.868820", or
            // as "-33,868820" in a locale that uses a decimal comma.
            latEditText.setText(String.format(Locale.getDefault(),"%.6f", this.latitude));
            lngEditText.setText(String.format(Locale.getDefault(),"%.6f", this.longitude));
            Utils.Log("LocationStepFragment.toggleGeoLocationViews: showing GEO");
        } else {
            geoLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            latEditText.setText(null);
            lngEditText.setText(null);
            Utils.Log("LocationStepFragment.toggleGeoLocationViews: hiding GEO");
        }

        // A null or empty description leaves the field's current text as it is.
        if (!TextUtils.isEmpty(description)) {
            descriptionDescEditText.setText(description);
            Utils.Log("LocationStepFragment.toggleGeoLocationViews: setting desc");
        }

        Utils.Log("LocationStepFragment.toggleGeoLocationViews: lat = %.6f", this.latitude);
        Utils.Log("LocationStepFragment.toggleGeoLocationViews: lng = %.6f", this.longitude);
    }
}
