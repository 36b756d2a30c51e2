package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Location sent with a hazard or event: a free-text description and its coordinates, each of which
 * may be null.
 */
class LocationDto(
    val description: String?,
    val lat: Double?,
    val lng: Double?
)
