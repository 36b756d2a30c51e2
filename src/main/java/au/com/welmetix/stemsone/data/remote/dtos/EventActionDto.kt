package au.com.welmetix.stemsone.data.remote.dtos

/**
 * A suggested action of an event as the server returns it; id may be null.
 */
class EventActionDto {
    var id: Int? = null
    var action: String? = null
}
