package au.com.welmetix.stemsone.data.remote.dtos

/**
 * readDate defaults to null when omitted; attachments may be null rather than empty.
 */
class NewsItemDto(
    var id: Int,
    var title: String?,
    var content: String?,
    var readDate: String? = null,
    var attachments: ArrayList<NewsAttachmentDto>?
)
