/*
 * Holds one person involvement type, with conversions from the remote DTO, to and from the cache
 * entity, and through Android parcels. The parcel holds only the Int id followed by the name, and
 * fromParcel reads them back in that order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvementTypesData
import au.com.welmetix.stemsone.data.remote.dtos.PersonInvolvementTypesDto

class PersonInvolvementTypesDomain(
        var involvementTypeID: Int = 0,
        var involvementTypeName: String? = null
):Parcelable {

    /**
     * The cache entity calls its id field id, so involvementTypeID is copied into it here and read
     * back from entity.id in fromData.
     */
    fun toData(): PersonInvolvementTypesData = PersonInvolvementTypesData().also {
        it.id = this.involvementTypeID
        it.involvementTypeName = this.involvementTypeName
    }

    /**
     * The write order must match fromParcel: the Int id first, then the nullable name string.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(involvementTypeID)
        dest?.writeString(involvementTypeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromDto(dto: PersonInvolvementTypesDto): PersonInvolvementTypesDomain = PersonInvolvementTypesDomain(dto.involvementTypeID, dto.involvementTypeName)
        fun fromData(entity: PersonInvolvementTypesData): PersonInvolvementTypesDomain = PersonInvolvementTypesDomain(entity.id, entity.involvementTypeName)

        private fun fromParcel(parcel: Parcel): PersonInvolvementTypesDomain = PersonInvolvementTypesDomain(
            parcel.readInt(),
            parcel.readString()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PersonInvolvementTypesDomain> = object : Parcelable.Creator<PersonInvolvementTypesDomain> {
            override fun createFromParcel(parcel: Parcel): PersonInvolvementTypesDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<PersonInvolvementTypesDomain?> = arrayOfNulls(size)
        }
    }
}
