/*
 * Converts one action document between a cache record, a DTO and an Android Parcel. toData and
 * fromData mirror each other across all eight fields, while fromDto sets only what the DTO
 * carries. Parcel transfer pairs writeToParcel with CREATOR and fromParcel. Both sides must use
 * the same types in the same order: Long, Int, Long, Int, then four strings.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.ActionDocumentsData
import au.com.welmetix.stemsone.data.remote.dtos.ActionDocumentsDto

class ActionDocumentDomain(
    var id: Long = 0,
    var serverId: Int = 0,
    var actionId: Long = 0,
    var serverActionId: Int = 0,
    var name: String? = null,
    var extension: String? = null,
    var dateUploaded: String? = null,
    var tag: String? = null
) : Parcelable {

    /**
     * Copies every field into a fresh cache record, so changing the result leaves this object
     * untouched.
     */
    fun toData(): ActionDocumentsData {
        return ActionDocumentsData().apply {
            id = this@ActionDocumentDomain.id
            serverId = this@ActionDocumentDomain.serverId
            actionId = this@ActionDocumentDomain.actionId
            serverActionId = this@ActionDocumentDomain.serverActionId
            name = this@ActionDocumentDomain.name
            extension = this@ActionDocumentDomain.extension
            dateUploaded = this@ActionDocumentDomain.dateUploaded
            tag = this@ActionDocumentDomain.tag
        }
    }

    /**
     * Each write is a safe call, so a null parcel writes nothing; reordering these lines without
     * changing fromParcel would shift each later value into the wrong field.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeLong(id)
        d?.writeInt(serverId)
        d?.writeLong(actionId)
        d?.writeInt(serverActionId)
        d?.writeString(name)
        d?.writeString(extension)
        d?.writeString(dateUploaded)
        d?.writeString(tag)
    }

    /**
     * No file descriptors are written, so the flags are zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * The DTO's id becomes serverId, while id, actionId and serverActionId stay 0; for
         * example, a DTO with id 42 yields serverId 42 and id 0.
         */
        fun fromDto(d: ActionDocumentsDto): ActionDocumentDomain {
            return ActionDocumentDomain(
                serverId = d.id,
                name = d.name,
                extension = d.extension,
                dateUploaded = d.dateUploaded,
                tag = d.tag
            )
        }

        fun fromData(d: ActionDocumentsData): ActionDocumentDomain {
            return ActionDocumentDomain(
                id = d.id,
                serverId = d.serverId,
                actionId = d.actionId,
                serverActionId = d.serverActionId,
                name = d.name,
                extension = d.extension,
                dateUploaded = d.dateUploaded,
                tag = d.tag
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionDocumentDomain> {
            override fun createFromParcel(parcel: Parcel) = fromParcel(parcel)
            // Returns a null-filled array of the requested size, as the Parcelable.Creator
            // contract asks.
            override fun newArray(size: Int) = arrayOfNulls<ActionDocumentDomain?>(size)
        }

        // Reads fields in the same order as writeToParcel writes them
        private fun fromParcel(p: Parcel): ActionDocumentDomain {
            return ActionDocumentDomain(
                id = p.readLong(),
                serverId = p.readInt(),
                actionId = p.readLong(),
                serverActionId = p.readInt(),
                name = p.readString(),
                extension = p.readString(),
                dateUploaded = p.readString(),
                tag = p.readString()
            )
        }
    }
}
