package au.com.welmetix.stemsone.data.remote.dtos

/**
 * A file attached to a hazard. filename carries the extension; name is the caption.
 */
class HazardFileDto {
    var id: Long? = null
    var name: String? = null
    var filename: String? = null
    var contentUrl: String? = null
}
