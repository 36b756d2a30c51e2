package au.com.welmetix.stemsone.data.remote.dtos

/**
 * Number of hazards of one type.
 */
data class HazardTypeCountDto(
    var typeId: Int,
    var typeName: String?,
    var total: Int
)
