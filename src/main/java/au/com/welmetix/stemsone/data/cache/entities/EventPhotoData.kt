/*
 * Holds one event photo as a mutable bean whose fields default to zero or null: two paths, a
 * caption, and eventId plus serverEventId links.
 */
package au.com.welmetix.stemsone.data.cache.entities

/**
 * Event Photo Data
 * -------------------------------------------------------------------------------------------------
 * Stores the event photo data
 */
class EventPhotoData {
    var id = 0L
    var serverId = 0L
    var localPath: String? = null
    var serverPath: String? = null
    var caption: String? = null
    var eventId = 0L
    var serverEventId = 0
    var companyId = 0
    var userId = 0
}
