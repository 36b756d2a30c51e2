/*
 * Carries one event action, a text action tied to an event, between the remote DTO, the cache
 * entity and Android parcels. Instances are created by fromDto, by fromData, or by CREATOR reading
 * a parcel. They are turned back into other forms through toData or writeToParcel. The local ids,
 * id and eventId, are kept separate from the server's, serverId and serverEventId.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.EventActionData
import au.com.welmetix.stemsone.data.remote.dtos.EventActionDto

class EventActionDomain(
    var id: Long = 0,
    var action: String? = null,
    var companyId: Int = 0,
    var userId: Int = 0,
    var eventId: Long = 0,
    var serverEventId: Int = 0,
    var serverId: Int = 0) : Parcelable {

    /**
     * Field order must match fromParcel: Long, String, Int, Int, Long, Int, Int. A null parcel
     * writes nothing.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeString(action)
        d?.writeInt(companyId)
        d?.writeInt(userId)
        d?.writeLong(eventId)
        d?.writeInt(serverEventId)
        d?.writeInt(serverId)
    }

    override fun describeContents(): Int = 0

    /**
     * Copies all seven fields into a new cache entity, the inverse of fromData.
     */
    fun toData(): EventActionData {
            val d = EventActionData()
            d.id = id
            d.action = action
            d.companyId = companyId
            d.userId = userId
            d.eventId = eventId
            d.serverEventId = serverEventId
            d.serverId = serverId
            return d
        }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventActionDomain> = object : Parcelable.Creator<EventActionDomain> {
            override fun createFromParcel(parcel: Parcel): EventActionDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<EventActionDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * A null DTO id becomes serverId 0. Every field except action and serverId keeps its zero
         * or null default.
         */
        fun fromDto(d: EventActionDto): EventActionDomain {
            return EventActionDomain(action = d.action, serverId = d.id ?: 0)
        }

        /**
         * The arguments are positional, so reordering the constructor's parameters would silently
         * swap ids of the same type.
         */
        fun fromData (d: EventActionData): EventActionDomain{
            return EventActionDomain(
                    d.id,
                    d.action,
                    d.companyId,
                    d.userId,
                    d.eventId,
                    d.serverEventId,
                    d.serverId)
        }

        /**
         * Reads values in the order writeToParcel wrote them, feeding the constructor
         * positionally.
         */
        private fun fromParcel(p: Parcel): EventActionDomain = EventActionDomain(
            p.readLong(),
            p.readString(),
            p.readInt(),
            p.readInt(),
            p.readLong(),
            p.readInt(),
            p.readInt()
            )
    }
}
