/*
 * Holds a nature-of-injury entry as an id and an optional name. It converts from a remote DTO or a
 * cached row, back to a cached row through toData, and across Android components as a Parcelable.
 * writeToParcel and fromParcel share one layout: an int, then a string.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.NatureOfInjuryData
import au.com.welmetix.stemsone.data.remote.dtos.NatureOfInjuryDto

class NatureOfInjuryDomain(var id: Int = 0, var name: String? = null) : Parcelable {

  companion object {

    fun fromDto(d: NatureOfInjuryDto): NatureOfInjuryDomain {

      // Maps the DTO's injury type id and name straight onto this object's id and name.
      return NatureOfInjuryDomain(d.injuryTypeID, d.injuryTypeName)

    }

    fun fromData(d: NatureOfInjuryData): NatureOfInjuryDomain {

      return NatureOfInjuryDomain(d.injuryTypeID, d.injuryTypeName)

    }

    private fun fromParcel(p: Parcel): NatureOfInjuryDomain {

      return NatureOfInjuryDomain(p.readInt(), p.readString())

    }

    @JvmField val CREATOR: Parcelable.Creator<NatureOfInjuryDomain> = object : Parcelable.Creator<NatureOfInjuryDomain> {
      override fun createFromParcel(source: Parcel): NatureOfInjuryDomain = NatureOfInjuryDomain.fromParcel(source)
      override fun newArray(size: Int): Array<NatureOfInjuryDomain?> = arrayOfNulls(size)
    }
  }

  fun toData(): NatureOfInjuryData {

    // The row is created empty and then filled field by field, not through a constructor.
    val injuryNature = NatureOfInjuryData()

    injuryNature.injuryTypeID = id
    injuryNature.injuryTypeName = name

    return injuryNature
  }

  override fun writeToParcel(d: Parcel?, flags: Int) {
    // A null destination parcel turns both writes into no-ops.
    d?.writeInt(id)
    d?.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }
}
