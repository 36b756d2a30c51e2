package au.com.welmetix.stemscommon.models

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * Data class representing an update
 *
 * @param id The local database ID of the update.
 * @param serverId The server ID of the update.
 * @param title The title of the update.
 * @param content The content of the update.
 * @param dateMillis The date of the update, in milliseconds.
 * @param seen True if the update has been seen.
 * @param totalAttachments The total number of attachments included with the update.
 * @param attachments The attachments of the update.
 */
data class Update(var id: Long,
                  var serverId: Long,
                  var title: String?,
                  var content: String?,
                  var dateMillis: Long,
                  var seen: Boolean,
                  var totalAttachments: Int?,
                  var attachments: List<UpdateAttachment> = ArrayList()) : Parcelable
{
    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<Update> = object : Parcelable.Creator<Update>
        {
            override fun createFromParcel(parcel: Parcel): Update? = Update(parcel)
            override fun newArray(size: Int): Array<Update?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    // Read order must mirror writeToParcel: id, serverId, title, content, dateMillis, seen byte,
    // totalAttachments, then the attachment list.
    private constructor(parcel: Parcel) : this(parcel.readLong(),
                                               parcel.readLong(),
                                               parcel.readString(),
                                               parcel.readString(),
                                               parcel.readLong(),
                                               parcel.readByte() == 1.toByte(),
                                               parcel.readInt(),
                                               ArrayList())
    {
        // Attachments are appended to the empty list passed above, only after all scalar fields
        // have been read.
        parcel.readTypedList(this.attachments, UpdateAttachment.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int)
    {
        parcel?.writeLong(this.id)
        parcel?.writeLong(this.serverId)
        parcel?.writeString(this.title)
        parcel?.writeString(this.content)
        parcel?.writeLong(this.dateMillis)
        // Booleans go as one byte, 1 for true and 0 for false; the reader treats only 1 as true.
        parcel?.writeByte(if (this.seen) 1.toByte() else 0.toByte())
        // totalAttachments must be non-null before parcelling, as the value is unwrapped here; a
        // null throws.
        parcel?.writeInt(this.totalAttachments!!)
        parcel?.writeTypedList(this.attachments)
    }
}
