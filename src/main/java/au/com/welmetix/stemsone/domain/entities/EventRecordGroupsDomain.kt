/*
 * Represents one group attached to an event record and maps it between the remote group DTO, the
 * cache entity and a Parcel. fromData and toData copy all four fields one to one, and
 * writeToParcel and fromParcel both use the order id, groupId, name, recordId.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.EventGroupData
import au.com.welmetix.stemsone.data.remote.dtos.EventGroupDto

class EventRecordGroupsDomain(
    var id: Int = 0,
    var groupId: Int = 0,
    var name: String? = null,
    var recordId: Int = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventRecordGroupsDomain> = object : Parcelable.Creator<EventRecordGroupsDomain> {
            override fun createFromParcel(parcel: Parcel): EventRecordGroupsDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<EventRecordGroupsDomain?> = arrayOfNulls(size)
        }
        /**
         * The DTO's id goes into groupId, not id. Both id and recordId stay 0, so a group built
         * from a DTO has no local row or record link until the caller sets them.
         */
        fun fromDto(d: EventGroupDto) = EventRecordGroupsDomain(
            groupId = d.id,
            name = d.name
        )

        fun fromData(d: EventGroupData) = EventRecordGroupsDomain(
            id = d.id,
            groupId = d.groupId,
            name = d.name,
            recordId = d.recordId
        )
        private fun fromParcel(p: Parcel): EventRecordGroupsDomain = EventRecordGroupsDomain(
            id = p.readInt(),
            groupId = p.readInt(),
            name = p.readString(),
            recordId = p.readInt()
        )
    }
    override fun describeContents(): Int = 0

    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(id)
        d?.writeInt(groupId)
        d?.writeString(name)
        d?.writeInt(recordId)
    }

    fun toData() = EventGroupData().also {
        it.id = id
        it.groupId = groupId
        it.name = name
        it.recordId = recordId
    }
}
