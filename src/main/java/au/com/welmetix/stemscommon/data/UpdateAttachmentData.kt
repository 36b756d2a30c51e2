/*
 * Stores an attachment for an update, linking it to both the local and the server update ids.
 */
package au.com.welmetix.stemscommon.data

data class UpdateAttachmentData(
    var id: Long,
    // Local ID
    var updateId: Long,
    // Remote ID
    var updateServerId: Long,
    // Remote ID
    var serverId: Long,
    var attachmentName: String?,
    var attachmentFileName: String?,
    var attachmentFileExtension: String?,
    var attachmentStorageName: String?,
    var attachmentFileSize: Long?
) {
    /**
     * The no-argument form sets every id to zero and every optional field to null.
     */
    constructor() : this(0, 0, 0, 0, null, null, null, null, null)
}
