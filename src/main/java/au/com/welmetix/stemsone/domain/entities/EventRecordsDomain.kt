/*
 * Represents an event record with its list of groups and converts it between the remote DTO, the
 * cache entity and a Parcel. Each conversion hands the work for each group to
 * EventRecordGroupsDomain, so any change to a group's mapping also applies here. Every conversion
 * builds a new groups list, so the result never shares its list with the source object.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.EventRecordsData
import au.com.welmetix.stemsone.data.remote.dtos.EventRecordGroupDto

class EventRecordsDomain(
    var recordId: Int = 0,
    var recordName: String? = null,
    var groups: MutableList<EventRecordGroupsDomain> = mutableListOf()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventRecordsDomain> = object : Parcelable.Creator<EventRecordsDomain> {
            override fun createFromParcel(parcel: Parcel): EventRecordsDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<EventRecordsDomain?> = arrayOfNulls(size)
        }
        fun fromDto(d: EventRecordGroupDto) =  EventRecordsDomain(
            recordId = d.recordId,
            recordName = d.recordName,
            groups = d.groups.map { EventRecordGroupsDomain.fromDto(it) }.toMutableList()
        )
        fun fromData(d: EventRecordsData) = EventRecordsDomain(
            recordId = d.recordId,
            recordName = d.recordName,
            groups = d.groups.map { EventRecordGroupsDomain.fromData(it) }.toMutableList()
        )

        /**
         * Starts from a default instance so that groups is an empty mutable list. readList then
         * appends the parcelled groups to it and uses the group class's loader to find its
         * CREATOR.
         */
        private fun fromParcel(p: Parcel): EventRecordsDomain = EventRecordsDomain().apply {
            recordId = p.readInt()
            recordName = p.readString()
            p.readList(this.groups, EventRecordGroupsDomain::class.java.classLoader)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(recordId)
        d?.writeString(recordName)
        // writeList parcels each group through its own writeToParcel, and readList in fromParcel
        // reverses this, so it must stay the last value written.
        d?.writeList(groups)
    }

    fun toData() = EventRecordsData().also {
        it.recordId = recordId
        it.recordName = recordName
        it.groups = groups.map { group -> group.toData() }
    }
}
