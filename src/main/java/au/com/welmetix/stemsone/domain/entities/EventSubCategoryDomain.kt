/*
 * Represents an event subcategory and converts it between the remote DTO, the cache entity and a
 * Parcel. The cache entity keeps the same values under the names id and name, and fromData and
 * toData translate between them in both directions.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable
import au.com.welmetix.stemsone.data.cache.entities.EventSubCategoryData
import au.com.welmetix.stemsone.data.remote.dtos.EventSubCategoryDto

class EventSubCategoryDomain(
    var subCategoryId: Int = 0,
    var subCategoryName: String? = null,
    var categoryId: Int = 0
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventSubCategoryDomain> = object : Parcelable.Creator<EventSubCategoryDomain> {
            override fun createFromParcel(parcel: Parcel): EventSubCategoryDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<EventSubCategoryDomain?> = arrayOfNulls(size)
        }
        /**
         * Only the id and name are read from the DTO, so categoryId stays 0 until the caller sets
         * it.
         */
        fun fromDto(d: EventSubCategoryDto) = EventSubCategoryDomain(
            subCategoryId = d.subCategoryId,
            subCategoryName = d.subCategoryName
        )
        fun fromData(d: EventSubCategoryData) = EventSubCategoryDomain(
            subCategoryId = d.id,
            subCategoryName = d.name,
            categoryId = d.categoryId
        )
        private fun fromParcel(p: Parcel): EventSubCategoryDomain = EventSubCategoryDomain().apply {
            subCategoryId = p.readInt()
            subCategoryName = p.readString()
            categoryId = p.readInt()
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Writes subCategoryId, subCategoryName, then categoryId, matching the reads in fromParcel, so
     * both must change together.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(subCategoryId)
        d?.writeString(subCategoryName)
        d?.writeInt(categoryId)
    }

    fun toData() = EventSubCategoryData().also {
        it.id = subCategoryId
        it.name = subCategoryName
        it.categoryId = categoryId
    }
}
