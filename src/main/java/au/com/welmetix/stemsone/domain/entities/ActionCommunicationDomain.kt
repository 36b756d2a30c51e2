/*
 * Converts one action communication between a cache record, a DTO and an Android Parcel. toData
 * and fromData copy all eight fields in both directions, so a round trip keeps every value. Parcel
 * transfer runs writeToParcel on one side and CREATOR, through fromParcel, on the other. Both
 * follow one fixed field order, so any new field must go in the same position in each.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.ActionCommunicationsData
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationsDto

class ActionCommunicationDomain(
    var id: Long = 0,
    var serverId: Int = 0,
    var actionId: Long = 0,
    var serverActionId: Int = 0,
    var description: String? = null,
    var fromUser: String? = null,
    var dateAdded: String? = null,
    var readDate: String? = null
) : Parcelable {

    /**
     * Builds a new cache record field by field; the qualified this is needed because the apply
     * block's receiver has properties with the same names.
     */
    fun toData(): ActionCommunicationsData {
        return ActionCommunicationsData().apply {
            id = this@ActionCommunicationDomain.id
            serverId = this@ActionCommunicationDomain.serverId
            actionId = this@ActionCommunicationDomain.actionId
            serverActionId = this@ActionCommunicationDomain.serverActionId
            description = this@ActionCommunicationDomain.description
            fromUser = this@ActionCommunicationDomain.fromUser
            dateAdded = this@ActionCommunicationDomain.dateAdded
            readDate = this@ActionCommunicationDomain.readDate
        }
    }

    /**
     * A null parcel makes every safe call skip, so nothing is written; null strings are written as
     * null and read back as null.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(serverId)
        d?.writeLong(actionId)
        d?.writeInt(serverActionId)
        d?.writeString(description)
        d?.writeString(fromUser)
        d?.writeString(dateAdded)
        d?.writeString(readDate)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Takes only description, fromUser, dateAdded and readDate; id, serverId, actionId and
         * serverActionId keep their default of 0.
         */
        fun fromDto(d: ActionCommunicationsDto): ActionCommunicationDomain {
            return ActionCommunicationDomain(
                description = d.description,
                fromUser = d.fromUser,
                dateAdded = d.dateAdded,
                readDate = d.readDate
            )
        }

        fun fromData(d: ActionCommunicationsData): ActionCommunicationDomain {
            return ActionCommunicationDomain(
                id = d.id,
                serverId = d.serverId,
                actionId = d.actionId,
                serverActionId = d.serverActionId,
                description = d.description,
                fromUser = d.fromUser,
                dateAdded = d.dateAdded,
                readDate = d.readDate
            )
        }

        /**
         * JvmField exposes CREATOR as a static field, which is where the Android framework looks
         * for a Parcelable's creator.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionCommunicationDomain> {
            override fun createFromParcel(parcel: Parcel) = fromParcel(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ActionCommunicationDomain?>(size)
        }

        // Reads fields in the same order as writeToParcel writes them
        private fun fromParcel(p: Parcel): ActionCommunicationDomain {
            return ActionCommunicationDomain(
                id = p.readLong(),
                serverId = p.readInt(),
                actionId = p.readLong(),
                serverActionId = p.readInt(),
                description = p.readString(),
                fromUser = p.readString(),
                dateAdded = p.readString(),
                readDate = p.readString()
            )
        }
    }
}
