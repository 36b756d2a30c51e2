/*
 * Holds one event category with its sub-categories and converts it between the network DTO, the
 * cache data entity and an Android Parcel. fromDto and fromData first build an empty instance and
 * then assign its fields, calling EventSubCategoryDomain for each sub-category. toData does the
 * reverse. writeToParcel and fromParcel must use the same field order (id, name, type id,
 * sub-category list), because a Parcel is read back by position.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.EventCategoryData
import au.com.welmetix.stemsone.data.remote.dtos.EventCategoryDto

class EventCategoryDomain(
    var categoryId:Int = 0,
    var categoryName:String? = null,
    var eventTypeId:Int = 0,
    var eventSubCategories: List<EventSubCategoryDomain>? = ArrayList()
) : Parcelable {

    /**
     * A null sub-category list stays null in the data entity. Otherwise each element is converted
     * with its own toData, in the same order.
     */
    fun toData() = EventCategoryData().also { eventCategoryData ->
        eventCategoryData.id = categoryId
        eventCategoryData.name = categoryName
        eventCategoryData.eventTypeId = eventTypeId
        eventCategoryData.subCategories = eventSubCategories?.map{eventSubCategoryDomain ->
            eventSubCategoryDomain.toData()
        }
    }


    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EventCategoryDomain> = object : Parcelable.Creator<EventCategoryDomain> {
            override fun createFromParcel(parcel: Parcel): EventCategoryDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<EventCategoryDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * eventTypeId is not read from the DTO, so the result keeps the default value 0.
         */
        fun fromDto(eventCategoryDto: EventCategoryDto) = EventCategoryDomain().also { eventCategoryDomain ->
            eventCategoryDomain.categoryId = eventCategoryDto.eventCategoryId
            eventCategoryDomain.categoryName = eventCategoryDto.categoryName
            eventCategoryDomain.eventSubCategories = eventCategoryDto.eventSubCategories?.map{eventSubCategoryDto ->
                EventSubCategoryDomain.fromDto(eventSubCategoryDto)
            }
        }


        fun fromData(eventCategoryData: EventCategoryData) = EventCategoryDomain().also { eventCategoryDomain ->
            eventCategoryDomain.categoryId = eventCategoryData.id
            eventCategoryDomain.categoryName = eventCategoryData.name
            eventCategoryDomain.eventTypeId = eventCategoryData.eventTypeId
            eventCategoryDomain.eventSubCategories = eventCategoryData.subCategories?.map{eventSubCategoriesData ->
                EventSubCategoryDomain.fromData(eventSubCategoriesData)
            }
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. readList appends into
         * the empty ArrayList made by the default constructor and loads the elements with
         * EventSubCategoryDomain's class loader.
         */
        private fun fromParcel(parcel: Parcel) = EventCategoryDomain().also { eventCategoryDomain ->
            eventCategoryDomain.categoryId = parcel.readInt()
            eventCategoryDomain.categoryName = parcel.readString()
            eventCategoryDomain.eventTypeId = parcel.readInt()
            parcel.readList(eventCategoryDomain.eventSubCategories, EventSubCategoryDomain::class.java.classLoader)
        }
    }

    /**
     * With a null parcel, every safe call is skipped and nothing is written.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(categoryId)
        parcel?.writeString(categoryName)
        parcel?.writeInt(eventTypeId)
        parcel?.writeList(eventSubCategories)
    }

    override fun describeContents(): Int {
       return 0
    }
}
