package au.com.welmetix.stemscommon.models

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * Class representing an update attachment
 *
 * @param id The local database ID of the attachment.
 * @param updateId The local database ID of the update to which the attachment belongs.
 * @param serverId The server ID of the attachment.
 * @param updateServerId The server ID of the update to which the attachment belongs.
 * @param attachmentName The name of the attachment.
 * @param attachmentFileName The file name of the attachment.
 * @param attachmentFileExtension The file extension of the attachment.
 * @param attachmentStorageName The storage name of the attachment.
 * @param attachmentFileSize The file size of the attachment.
 */
class UpdateAttachment(var id: Long,
                       var updateId: Long,
                       var serverId: Long,
                       var updateServerId: Long,
                       var attachmentName: String?,
                       var attachmentFileName: String?,
                       var attachmentFileExtension: String?,
                       var attachmentStorageName: String?,
                       var attachmentFileSize: Long?) : Parcelable
{
    // CREATOR is required by Parcelable; JvmField exposes it as a static field so the framework
    // can find it.
    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateAttachment> = object : Parcelable.Creator<UpdateAttachment>
        {
            override fun createFromParcel(parcel: Parcel): UpdateAttachment? = UpdateAttachment(parcel)
            override fun newArray(size: Int): Array<UpdateAttachment?> = arrayOfNulls(size)
        }
    }

    // Reads four Longs, then four Strings, then the file size, matching writeToParcel order; any
    // change must be made on both sides.
    private constructor(parcel: Parcel) : this(parcel.readLong(),
                                               parcel.readLong(),
                                               parcel.readLong(),
                                               parcel.readLong(),
                                               parcel.readString(),
                                               parcel.readString(),
                                               parcel.readString(),
                                               parcel.readString(),
                                               parcel.readLong())

    override fun describeContents(): Int = 0

    // A null parcel makes this a no-op.
    override fun writeToParcel(parcel: Parcel?, flags: Int)
    {
        parcel?.writeLong(this.id)
        parcel?.writeLong(this.updateId)
        parcel?.writeLong(this.serverId)
        parcel?.writeLong(this.updateServerId)
        // These Strings may be null; Parcel.writeString accepts null and readString returns it.
        parcel?.writeString(this.attachmentName)
        parcel?.writeString(this.attachmentFileName)
        parcel?.writeString(this.attachmentFileExtension)
        parcel?.writeString(this.attachmentStorageName)
        // attachmentFileSize must be set before parcelling; a null throws here. After a round trip
        // it is always non-null.
        parcel?.writeLong(this.attachmentFileSize!!)
    }
}
