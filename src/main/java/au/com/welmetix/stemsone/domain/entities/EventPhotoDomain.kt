/*
 * Holds one event photo and converts it between the cache entity, the remote file DTO and an
 * Android Parcel. toData and fromData copy all nine fields one to one, so a cache round trip keeps
 * every value. fromDto fills only the server id, server path and caption, so the other fields
 * start at 0 or null until set. A Parcel is read by position, so writeToParcel and fromParcel must
 * list the fields in the same order with the same types.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.EventPhotoData
import au.com.welmetix.stemsone.data.remote.dtos.EventFileDto

class EventPhotoDomain (
    var id: Long = 0,
    var serverId: Long = 0,
    var localPath: String? = null,
    var serverPath: String? = null,
    var caption: String? = null,
    var eventId: Long = 0,
    var serverEventId: Int = 0,
    var companyId: Int = 0,
    var userId: Int = 0
): Parcelable {
    fun toData(): EventPhotoData = EventPhotoData().also {
        it.id = id
        it.serverId = serverId
        it.localPath = localPath
        it.serverPath = serverPath
        it.caption = caption
        it.eventId = eventId
        it.serverEventId = serverEventId
        it.companyId = companyId
        it.userId = userId
    }

    override fun describeContents(): Int = 0

    /**
     * Writes Long, Long, three Strings, Long, then three Ints, and fromParcel reads them back in
     * exactly that sequence, so any added or reordered field must change in both places together.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeLong(serverId)
        d?.writeString(localPath)
        d?.writeString(serverPath)
        d?.writeString(caption)
        d?.writeLong(eventId)
        d?.writeInt(serverEventId)
        d?.writeInt(companyId)
        d?.writeInt(userId)
    }
    companion object {
        /**
         * The !! throws NullPointerException when the DTO has no id, so a DTO without one never
         * becomes a domain photo.
         */
        fun fromDto(d: EventFileDto) = EventPhotoDomain(
            serverId = d.id!!,
            serverPath = d.contentUrl,
            caption = d.name
        )
        fun fromData(d: EventPhotoData) = EventPhotoDomain(
            id = d.id,
            serverId = d.serverId,
            localPath = d.localPath,
            serverPath = d.serverPath,
            caption = d.caption,
            eventId = d.eventId,
            serverEventId = d.serverEventId,
            companyId = d.companyId,
            userId = d.userId
        )
        private fun fromParcel(p: Parcel) = EventPhotoDomain(
            id = p.readLong(),
            serverId = p.readLong(),
            localPath = p.readString(),
            serverPath = p.readString(),
            caption = p.readString(),
            eventId = p.readLong(),
            serverEventId = p.readInt(),
            companyId = p.readInt(),
            userId = p.readInt()
        )
        @JvmField
        val CREATOR: Parcelable.Creator<EventPhotoDomain> = object : Parcelable.Creator<EventPhotoDomain> {
            override fun createFromParcel(parcel: Parcel): EventPhotoDomain {
                return fromParcel(parcel)
            }
            override fun newArray(size: Int): Array<EventPhotoDomain?> {
                return arrayOfNulls(size)
            }
        }
    }
}
