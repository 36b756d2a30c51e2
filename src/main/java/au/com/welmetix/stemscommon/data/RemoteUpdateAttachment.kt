/*
 * Holds an attachment record as it comes from the server, and maps it into the local attachment
 * row.
 */
package au.com.welmetix.stemscommon.data

data class RemoteUpdateAttachment(
    var id: Long,
    var updateId: Long,
    var attachmentName: String?,
    var attachmentFileName: String?,
    var attachmentFileExtension: String?,
    var attachmentStorageName: String?,
    var attachmentFileSize: Long?
) {

    /**
     * Passes 0 as the local id and the given local update id, and keeps this record's updateId and
     * id as the server ids.
     */
    fun toData(updateId: Long): UpdateAttachmentData {
        return UpdateAttachmentData(
            0,
            updateId,
            this.updateId,
            this.id,
            this.attachmentName,
            this.attachmentFileName,
            this.attachmentFileExtension,
            this.attachmentStorageName,
            this.attachmentFileSize
        )
    }
}
