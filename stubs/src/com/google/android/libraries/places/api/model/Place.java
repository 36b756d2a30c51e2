// Stand-in for the Google Places SDK (see api/Places.java): a place with the fields the project
// reads.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {

    public enum Field {
        NAME,
        LAT_LNG
    }

    public abstract String getName();

    public abstract LatLng getLatLng();
}
