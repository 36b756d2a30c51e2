package au.com.welmetix.stemscommon.location

/**
 * A chosen location: a description, coordinates, or both; the missing part is null.
 */
data class LocationDetails(
    val description: String?,
    val latitude: Double?,
    val longitude: Double?
)
