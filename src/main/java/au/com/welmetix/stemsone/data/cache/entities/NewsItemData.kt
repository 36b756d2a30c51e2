/*
 * Cached news item with an optional read date and an attachment list.
 */
package au.com.welmetix.stemsone.data.cache.entities

import java.util.ArrayList

data class NewsItemData(
        var id: Int,
        var serverId: Int,
        var title: String?,
        var content: String?,
        var companyId: Int,
        var readDate: String? = null,
        var attachments: List<NewsAttachmentData>? = ArrayList()
) {
    /**
     * Unlike the null default, readDate here becomes an empty string.
     */
    constructor() : this(0, 0, "", "", 0, "", ArrayList())
}
