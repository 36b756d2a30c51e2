/*
 * Converts an event type between its remote DTO, its cache entity and a domain object that can
 * travel in an Android Parcel. The companion's fromDto and fromData build the domain object,
 * mapping each nested category through EventCategoryDomain's matching factory, and toData maps it
 * back to the cache form. Parcel writing and reading follow one fixed field order: id, name, group
 * type id, then the category list.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.EventTypeData
import au.com.welmetix.stemsone.data.remote.dtos.EventTypeDto

class EventTypesDomain(var eventTypeId: Int = 0,
                       var eventType: String? = null,
                       var groupTypeId: Int = 0,
                       var eventCategories: MutableList<EventCategoryDomain>? = arrayListOf()): Parcelable {

    companion object {
        /**
         * Only the id, name and categories come from the DTO, so groupTypeId stays at its default
         * of 0; a null category list in the DTO stays null here.
         */
        fun fromDto(d: EventTypeDto) = EventTypesDomain(
                d.eventTypeId,
                d.eventType,
                eventCategories = d.eventCategories?.map { EventCategoryDomain.fromDto(it) }?.toMutableList())

        fun fromData(d: EventTypeData) = EventTypesDomain(
                d.eventTypeId,
                d.eventType,
                groupTypeId = d.groupTypeId,
                eventCategories = d.eventCategories?.map { EventCategoryDomain.fromData(it) }?.toMutableList())

        @JvmField
        val CREATOR = object : Parcelable.Creator<EventTypesDomain> {
            override fun createFromParcel(parcel: Parcel) = parcel.fromParcel()
            override fun newArray(size: Int) = arrayOfNulls<EventTypesDomain>(size)
        }

        /**
         * Fields are read in the order writeToParcel writes them, so changing one side without the
         * other shifts every later value.
         */
        private fun Parcel.fromParcel(): EventTypesDomain {
            val domain = EventTypesDomain()
                    domain.eventTypeId = readInt()
                    domain.eventType = readString()
                    domain.groupTypeId = readInt()
            // Categories are read into the default list created by the constructor
            readList(domain.eventCategories, EventCategoryDomain::class.java.classLoader)
            return domain
        }
    }

    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(eventTypeId)
        d?.writeString(eventType)
        d?.writeInt(groupTypeId)
        d?.writeList(eventCategories)
    }

    override fun describeContents(): Int = 0

    fun toData() = EventTypeData().apply {
        eventTypeId = this@EventTypesDomain.eventTypeId
        eventType = this@EventTypesDomain.eventType
        groupTypeId = this@EventTypesDomain.groupTypeId
        eventCategories = this@EventTypesDomain.eventCategories?.map { it.toData() }?.toMutableList()
    }
}
