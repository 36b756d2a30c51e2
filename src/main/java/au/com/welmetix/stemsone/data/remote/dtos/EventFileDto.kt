package au.com.welmetix.stemsone.data.remote.dtos

/**
 * A file attached to an event; contentUrl is the server path it is downloaded from.
 */
class EventFileDto {
    var id: Long? = null
    var name: String? = null
    var contentUrl: String? = null
}
