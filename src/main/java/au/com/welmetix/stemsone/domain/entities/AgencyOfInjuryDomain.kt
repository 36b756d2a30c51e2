/*
 * Holds an agency of injury as an id and a name, converting it between the network DTO, the cache
 * entity and a Parcel.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.AgencyOfInjuryData
import au.com.welmetix.stemsone.data.remote.dtos.AgencyOfInjuryDto

class AgencyOfInjuryDomain(
        var id: Int = 0,
        var name: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the id then the name, the same order fromParcel reads them in; changing one without
     * the other misreads the parcel.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(id)
        d?.writeString(name)
    }

    /**
     * The cache entity uses agencyOfInjuryID and agencyOfInjuryName for what this class calls id
     * and name.
     */
    fun toData(): AgencyOfInjuryData{
        val data = AgencyOfInjuryData()
        data.agencyOfInjuryID = this.id
        data.agencyOfInjuryName = this.name
        return data
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, where Android looks for it when rebuilding the
         * object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AgencyOfInjuryDomain> = object : Parcelable.Creator<AgencyOfInjuryDomain> {
            override fun createFromParcel(parcel: Parcel): AgencyOfInjuryDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<AgencyOfInjuryDomain?> {
                return arrayOfNulls(size)
            }
        }

        fun fromDto(d: AgencyOfInjuryDto) = AgencyOfInjuryDomain(d.agencyOfInjuryID, d.agencyOfInjuryName)

        fun fromData(d: AgencyOfInjuryData) = AgencyOfInjuryDomain(d.agencyOfInjuryID, d.agencyOfInjuryName)

        private fun fromParcel(p: Parcel): AgencyOfInjuryDomain {
            return AgencyOfInjuryDomain(p.readInt(), p.readString())
        }
    }
}
