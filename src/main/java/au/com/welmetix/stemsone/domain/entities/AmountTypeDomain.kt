/*
 * Holds an amount type as an id and a name and converts it between the network DTO, the cache
 * entity and a Parcel.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.AmountTypeData
import au.com.welmetix.stemsone.data.remote.dtos.AmountTypeDto

class AmountTypeDomain(
        var id: Int = 0,
        var name: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the id then the name; fromParcel reads an int then a string, so the two orders must
     * stay in step.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(this.id)
        d?.writeString(this.name)
    }

    fun toData(): AmountTypeData{
        val data = AmountTypeData()
        // Maps id and name onto the cache entity's amountTypeID and amountTypeName.
        data.amountTypeID = this.id
        data.amountTypeName = this.name
        return data
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AmountTypeDomain> = object : Parcelable.Creator<AmountTypeDomain> {
            override fun createFromParcel(parcel: Parcel): AmountTypeDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<AmountTypeDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The DTO uses the same amountTypeID and amountTypeName names as the cache entity, so
         * fromDto and fromData pass the values straight through.
         */
        fun fromDto(d: AmountTypeDto) = AmountTypeDomain(d.amountTypeID, d.amountTypeName)

        fun fromData(d: AmountTypeData) = AmountTypeDomain(d.amountTypeID, d.amountTypeName)

        private fun fromParcel(p: Parcel): AmountTypeDomain {
            return AmountTypeDomain(p.readInt(), p.readString())
        }
    }
}
