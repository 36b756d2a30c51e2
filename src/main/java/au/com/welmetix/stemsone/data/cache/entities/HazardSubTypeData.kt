package au.com.welmetix.stemsone.data.cache.entities

/**
 * Hazard subtype data
 * ----------------------------------------------------------------
 * Holds a hazard subtype and the ids of its parent type
 */
data class HazardSubTypeData (
    var id: Long = 0,
    var serverId: Int = 0,
    var typeLocalId: Long = 0,
    var typeServerId: Int = 0,
    var subType: String = "",
    var companyId: Int = 0
)
