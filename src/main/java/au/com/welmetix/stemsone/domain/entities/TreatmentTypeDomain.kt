/*
 * Holds a treatment type id and name and converts from the remote DTO or cached entity, and back
 * to a cache entity. It implements Parcelable so instances can travel in Android bundles and
 * intents. writeToParcel and the private fromParcel reached through CREATOR must handle the fields
 * in the same order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.TreatmentTypeData
import au.com.welmetix.stemsone.data.remote.dtos.TreatmentTypeDto

class TreatmentTypeDomain(var id: Int = 0, var name: String? = null): Parcelable {

    /**
     * Writes id then name, and fromParcel reads them in that same order, so adding or reordering a
     * field means changing both together. A null parcel makes both safe calls skip, so nothing is
     * written.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(id)
        d?.writeString(name)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromDto(d: TreatmentTypeDto): TreatmentTypeDomain = TreatmentTypeDomain(d.treatmentTypeID, d.treatmentTypeName)
        fun fromData(d: TreatmentTypeData): TreatmentTypeDomain = TreatmentTypeDomain(d.treatmentTypeID, d.treatmentTypeName)
        private fun fromParcel(p: Parcel): TreatmentTypeDomain = TreatmentTypeDomain(p.readInt(), p.readString())
        /**
         * JvmField exposes CREATOR as a static field on the class, which Android's Parcelable
         * lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TreatmentTypeDomain> = object : Parcelable.Creator<TreatmentTypeDomain> {
            override fun createFromParcel(parcel: Parcel): TreatmentTypeDomain = fromParcel(parcel)
            override fun newArray(size: Int): Array<TreatmentTypeDomain?> = arrayOfNulls(size)
        }
    }

    fun toData(): TreatmentTypeData{
        // Fills a default-constructed entity field by field rather than through constructor
        // arguments.
        val treatmentTypeData = TreatmentTypeData()
        treatmentTypeData.treatmentTypeID = id
        treatmentTypeData.treatmentTypeName = name

        return treatmentTypeData
    }

}
