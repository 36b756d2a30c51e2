/*
 * Attachment record tied to its news item by both local and server ids.
 */
package au.com.welmetix.stemsone.data.cache.entities

class NewsAttachmentData(
        var id: Long = 0,
        var newsId: Long = 0,
        var newsServerId: Long = 0,

        var serverId: String? = null,
        var attachmentFileName: String? = null
)
