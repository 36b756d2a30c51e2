// Stand-in for the Google Places SDK (see api/Places.java): an autocomplete query.
package com.google.android.libraries.places.api.net;

public final class FindAutocompletePredictionsRequest {

    private FindAutocompletePredictionsRequest() {
    }

    /**
     * The query is not kept: the stand-in has nothing to search.
     */
    public static FindAutocompletePredictionsRequest newInstance(String query) {
        return new FindAutocompletePredictionsRequest();
    }
}
