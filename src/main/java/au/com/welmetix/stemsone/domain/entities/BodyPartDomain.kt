/*
 * Holds a body part as an id and a name and converts it between the network DTO, the cache entity
 * and a Parcel.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.BodyPartData
import au.com.welmetix.stemsone.data.remote.dtos.BodyPartDto

class BodyPartDomain(
        var id: Int = 0,
        var name: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes an int then a string, and fromParcel reads the pair back in that same order.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(this.id)
        d?.writeString(this.name)
    }

    /**
     * Maps id and name onto the cache entity's bodyPartID and bodyPartName.
     */
    fun toData(): BodyPartData{
        val data = BodyPartData()
        data.bodyPartID = this.id
        data.bodyPartName = this.name
        return data
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field so Android can find it when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BodyPartDomain> = object : Parcelable.Creator<BodyPartDomain> {
            override fun createFromParcel(parcel: Parcel): BodyPartDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<BodyPartDomain?> {
                return arrayOfNulls(size)
            }
        }

        fun fromDto(d: BodyPartDto) = BodyPartDomain(d.bodyPartID, d.bodyPartName)

        fun fromData(d: BodyPartData) = BodyPartDomain(d.bodyPartID, d.bodyPartName)

        private fun fromParcel(p: Parcel): BodyPartDomain {
            return BodyPartDomain(p.readInt(), p.readString())
        }
    }
}
