/*
 * Holds one update for a user, with its server id, date, seen flag and attachment count.
 */
package au.com.welmetix.stemscommon.data

data class UpdateData(
    var id: Long,
    var server_id: Long,
    var userId: Int,
    var title: String?,
    var content: String?,
    var dateMillis: Long,
    var seen: Boolean,
    var totalAttachments: Int?
)
