/*
 * Shared constants for the location package: string keys for a location's tag, description,
 * latitude, longitude and current-location flag, each prefixed with this class's qualified name,
 * plus default map zoom and coordinates.
 */
package au.com.welmetix.stemscommon.location

class LocationUtils {
    companion object {
        const val LOCATION_TAG_KEY: String = "au.com.welmetix.stemscommon.location.LocationUtils.locationTag"
        const val LOCATION_DESCRIPTION_KEY: String = "au.com.welmetix.stemscommon.location.LocationUtils.locationDescription"
        const val LOCATION_LATITUDE_KEY: String = "au.com.welmetix.stemscommon.location.LocationUtils.locationLatitude"
        const val LOCATION_LONGITUDE_KEY: String = "au.com.welmetix.stemscommon.location.LocationUtils.locationLongitude"
        const val IS_CURRENT_LOCATION: String = "au.com.welmetix.stemscommon.location.LocationUtils.isCurrentLocation"

        const val DEFAULT_MAP_ZOOM_LEVEL: Float = 16f
        /**
         * Both defaults are zero, the point where the equator meets the prime meridian.
         */
        const val DEFAULT_LATITUDE: Double = 0.0
        const val DEFAULT_LONGITUDE: Double = 0.0
    }
}
