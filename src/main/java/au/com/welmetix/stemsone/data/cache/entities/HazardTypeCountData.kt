package au.com.welmetix.stemsone.data.cache.entities

/**
 * Hazard Type Count DB
 * -----------------------------------------------------------------------------------------------
 */
data class HazardTypeCountData (
    var id: Long,
    var typeId: Int,
    var typeName: String?,
    var total: Int,
    var userId: Int = 0,
    var companyId: Int = 0
)
