/*
 * Holds one hazard photo with the same fields as EventPhotoData, but linked through hazardId and
 * serverHazardId; every field defaults to zero or null.
 */
package au.com.welmetix.stemsone.data.cache.entities

/**
 * Hazard photo data
 * -------------------------------------------------------------------------------------------------
 * Stores the hazard photo data
 */
class HazardPhotoData {
    var id = 0L
    var serverId = 0L
    var localPath: String? = null
    var serverPath: String? = null
    var caption: String? = null
    var hazardId = 0L
    var serverHazardId = 0
    var companyId = 0
    var userId = 0
}
