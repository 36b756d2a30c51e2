// Stand-in for the Google Places SDK (com.google.android.libraries.places), an outside service no
// registry here serves: only the members the project calls. It talks to no server; its client
// finds no places.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    /**
     * Takes the API key and keeps nothing: the stand-in needs no key.
     */
    public static void initialize(Context context, String apiKey) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}
