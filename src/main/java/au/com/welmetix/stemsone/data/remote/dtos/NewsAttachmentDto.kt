package au.com.welmetix.stemsone.data.remote.dtos

/**
 * The attachment id is a String, as the download path takes it.
 */
class NewsAttachmentDto(
    var id: String?,
    var fileName: String?
)
