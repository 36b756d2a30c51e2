/*
 * Holds an event group with its event types and converts it between the network DTO, the cache
 * data entity and an Android Parcel. Each conversion copies the group id and name. It also maps
 * every element of eventTypes through the matching EventTypesDomain method. The parcel path writes
 * the id, the name and then the list, and fromParcel must read them back in that same order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.EventGroupTypesCategoriesData
import au.com.welmetix.stemsone.data.remote.dtos.EventGroupTypeCategoryDto

class EventGroupTypesCategoriesDomain(
   var eventGroupId:Int = 0,
   var eventGroupName:String? = null,
   var eventTypes: List<EventTypesDomain> = ArrayList()
): Parcelable {

    /**
     * eventTypes is non-null, so the result always gets a list, which is empty when there are no
     * types.
     */
    fun toData() = EventGroupTypesCategoriesData().also{ groupTypesCategoriesData ->
        groupTypesCategoriesData.id = eventGroupId
        groupTypesCategoriesData.name = eventGroupName
        groupTypesCategoriesData.eventTypes = eventTypes.map { eventTypesModel ->
            eventTypesModel.toData()
        }
    }



    /**
     * This field order is the contract that fromParcel reads against. A null writer writes
     * nothing.
     */
    override fun writeToParcel(writer:Parcel?, flag:Int) {
        writer?.writeInt(eventGroupId)
        writer?.writeString(eventGroupName)
        writer?.writeList(eventTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventGroupTypesCategoriesDomain> = object : Parcelable.Creator<EventGroupTypesCategoriesDomain> {
            override fun createFromParcel(parcel: Parcel): EventGroupTypesCategoriesDomain {
                return fromParcel(parcel)

            }

            override fun newArray(size: Int): Array<EventGroupTypesCategoriesDomain?> {
                return arrayOfNulls(size)

            }
        }

        /**
         * Each DTO event type becomes one EventTypesDomain, in the same order.
         */
        fun fromDto(eventGroupTypeCategoryDto:EventGroupTypeCategoryDto) = EventGroupTypesCategoriesDomain().also { typeCategoryDomain ->
            typeCategoryDomain.eventGroupId = eventGroupTypeCategoryDto.eventGroupId
            typeCategoryDomain.eventGroupName = eventGroupTypeCategoryDto.eventGroupName
            typeCategoryDomain.eventTypes = eventGroupTypeCategoryDto.eventTypes.map { eventTypesDto ->
                EventTypesDomain.fromDto(eventTypesDto)
            }

        }

        fun fromData(eventGroupTypesCategoriesData:EventGroupTypesCategoriesData) = EventGroupTypesCategoriesDomain().also {typeCategoryDomain ->
            typeCategoryDomain.eventGroupId = eventGroupTypesCategoriesData.id
            typeCategoryDomain.eventGroupName = eventGroupTypesCategoriesData.name
            typeCategoryDomain.eventTypes = eventGroupTypesCategoriesData.eventTypes.map { eventGroupTypesCategoriesTypesData ->
                EventTypesDomain.fromData(eventGroupTypesCategoriesTypesData)
            }
        }

        /**
         * readList appends into the ArrayList created by the default constructor. That list starts
         * empty, so the result holds exactly the parcelled types.
         */
        private fun fromParcel(parcel: Parcel) = EventGroupTypesCategoriesDomain().also { typeCategoryDomain ->
            typeCategoryDomain.eventGroupId = parcel.readInt()
            typeCategoryDomain.eventGroupName = parcel.readString()
            parcel.readList(typeCategoryDomain.eventTypes, EventTypesDomain::class.java.classLoader)
        }
    }



}
