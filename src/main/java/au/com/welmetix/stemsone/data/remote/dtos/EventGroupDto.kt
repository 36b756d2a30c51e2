package au.com.welmetix.stemsone.data.remote.dtos

/**
 * One event group of an event record.
 */
class EventGroupDto {
    var id: Int = 0
    var name: String? = null
}
