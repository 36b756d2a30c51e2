/*
 * An update as received from the server, convertible into an UpdateData record for a given user.
 */
package au.com.welmetix.stemscommon.data

data class RemoteUpdate(
        var id: Long,
        var title: String,
        var content: String,
        var dateMillis: Long,
        var seen: Boolean,
        var totalAttachments: Int,
        var attachments: MutableList<RemoteUpdateAttachment> = mutableListOf()) {

    /**
     * The attachments list is not carried over. 0L is passed first, followed by the server id and
     * userId.
     */
    fun toData(userId: Int) : UpdateData {
        return UpdateData(0L, id, userId, title, content, dateMillis, seen, totalAttachments)
    }
}
