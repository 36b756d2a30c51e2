/*
 * Carries one person involved record between the remote DTO, the cache entity and Android parcels.
 * fromDto fills the values that come from the server, toData and fromData copy all thirteen fields
 * to and from the cache, and writeToParcel with CREATOR lets the object travel in a Bundle or
 * Intent. The parcel is read back purely by position, so the write order in writeToParcel and the
 * read order in fromParcel must stay identical.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvedData
import au.com.welmetix.stemsone.data.remote.dtos.PersonInvolvedDto

/**
 * Every field has a default, so PersonInvolvedDomain() builds an empty record; personId defaults
 * to an empty string while the other strings default to null.
 */
class PersonInvolvedDomain (
        var id: Long = 0,
        var personId: String? = "",
        var surname: String? = null,
        var givenName: String? = null,
        var personType: String? = null,
        var involvementTypeId: Int = 0,
        var involvementType: String? = null,
        var description: String? = null,
        var companyId: Int = 0,
        var userId: Int = 0,
        var eventDetailsId: Long = 0,
        var serverEventDetailsId: Int = 0,
        var serverId: Int = 0
) : Parcelable{

    fun toData(): PersonInvolvedData = PersonInvolvedData().also {
        it.id = this.id
        it.personId = this.personId
        it.surname = this.surname
        it.givenName = this.givenName
        it.personType = this.personType
        it.involvementType = this.involvementType
        it.involvementTypeId = this.involvementTypeId
        it.description = this.description
        it.companyId = this.companyId
        it.userId = this.userId
        it.eventDetailsId = this.eventDetailsId
        it.serverEventDetailsId = this.serverEventDetailsId
        it.serverId = this.serverId
    }


    /**
     * Writes fields in constructor order, and nothing is written when dest is null. Adding a field
     * means adding it here and in fromParcel at the same position, or every later read is shifted
     * onto the wrong field.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(id)
        dest?.writeString(personId)
        dest?.writeString(surname)
        dest?.writeString(givenName)
        dest?.writeString(personType)
        dest?.writeInt(involvementTypeId)
        dest?.writeString(involvementType)
        dest?.writeString(description)
        dest?.writeInt(companyId)
        dest?.writeInt(userId)
        dest?.writeLong(eventDetailsId)
        dest?.writeInt(serverEventDetailsId)
        dest?.writeInt(serverId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * The DTO's id is stored as serverId, and the local id, companyId, userId, eventDetailsId
         * and serverEventDetailsId are all set to 0.
         */
        fun fromDto(dto: PersonInvolvedDto): PersonInvolvedDomain = PersonInvolvedDomain(0, dto.personId, dto.surname, dto.givenName, dto.personType, dto.involvementTypeId, dto.involvementType, dto.description, 0, 0, 0, 0, dto.id)
        fun fromData(entity: PersonInvolvedData): PersonInvolvedDomain = PersonInvolvedDomain(entity.id, entity.personId, entity.surname, entity.givenName, entity.personType, entity.involvementTypeId, entity.involvementType, entity.description, entity.companyId, entity.userId, entity.eventDetailsId, entity.serverEventDetailsId, entity.serverId)

        private fun fromParcel(parcel: Parcel): PersonInvolvedDomain = PersonInvolvedDomain(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt()
        )

        @JvmField
        val CREATOR: Parcelable.Creator<PersonInvolvedDomain> = object : Parcelable.Creator<PersonInvolvedDomain> {
            override fun createFromParcel(parcel: Parcel): PersonInvolvedDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<PersonInvolvedDomain?> = arrayOfNulls(size)
        }
    }
}
