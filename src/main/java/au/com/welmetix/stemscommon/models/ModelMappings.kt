/*
 * Converts remote and stored update records into the Update and UpdateAttachment models.
 */
package au.com.welmetix.stemscommon.models

import au.com.welmetix.stemscommon.data.RemoteUpdate
import au.com.welmetix.stemscommon.data.RemoteUpdateAttachment
import au.com.welmetix.stemscommon.data.UpdateAttachmentData
import au.com.welmetix.stemscommon.data.UpdateData

fun RemoteUpdateAttachment.toModel():UpdateAttachment{
    return UpdateAttachment(
        id = 0,
        updateId = 0,
        serverId = this.id,
        updateServerId = this.updateId,
        attachmentName = this.attachmentName,
        attachmentFileName = this.attachmentFileName,
        attachmentFileExtension = this.attachmentFileExtension,
        attachmentStorageName = this.attachmentStorageName,
        attachmentFileSize = this.attachmentFileSize
    )
}

fun RemoteUpdate.toModel():Update{
    return Update(
        id =0,
        serverId = this.id,
        title = this.title,
        content = this.content,
        dateMillis = this.dateMillis,
        seen = this.seen,
        totalAttachments = this.totalAttachments,
        attachments = this.attachments.map { it.toModel() }
    )
}

fun UpdateAttachmentData.toModel():UpdateAttachment{
    // Stored attachments already hold both local and server ids, so every field is copied as it
    // is.
    return UpdateAttachment(
        id =this.id,
        updateId = this.updateId,
        serverId = this.serverId,
        updateServerId = this.updateServerId,
        attachmentName = this.attachmentName,
        attachmentFileName = this.attachmentFileName,
        attachmentFileExtension = this.attachmentFileExtension,
        attachmentStorageName = this.attachmentStorageName,
        attachmentFileSize = this.attachmentFileSize
    )
}

fun UpdateData.toModel():Update{
    return Update(
        id = this.id,
        serverId = this.server_id,
        title = this.title,
        content = this.content,
        dateMillis = this.dateMillis,
        seen = this.seen,
        totalAttachments = this.totalAttachments,
        attachments = arrayListOf()
    )
}
