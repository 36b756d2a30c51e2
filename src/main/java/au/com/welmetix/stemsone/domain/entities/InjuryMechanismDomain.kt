/*
 * Holds an injury mechanism as an id and an optional name. It is built from a remote DTO or a
 * cached data row, turned back into a cached row by toData, and passed between Android components
 * as a Parcelable. On that path writeToParcel writes the id and then the name, and fromParcel
 * reads them back in the same order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.InjuryMechanismData
import au.com.welmetix.stemsone.data.remote.dtos.InjuryMechanismDto

class InjuryMechanismDomain(var id: Int = 0, var name: String? = null) : Parcelable {

  companion object {

    fun fromDto(d: InjuryMechanismDto): InjuryMechanismDomain {

      return InjuryMechanismDomain(d.mechanismID, d.mechanismName)

    }

    fun fromData(d: InjuryMechanismData): InjuryMechanismDomain {

      return InjuryMechanismDomain(d.mechanismID, d.mechanismName)

    }

    private fun fromParcel(p: Parcel): InjuryMechanismDomain {

      // Reads must match writeToParcel's order, int before string, or the two fields come back
      // shifted.
      return InjuryMechanismDomain(p.readInt(), p.readString())

    }

    @JvmField val CREATOR: Parcelable.Creator<InjuryMechanismDomain> = object : Parcelable.Creator<InjuryMechanismDomain> {
      override fun createFromParcel(source: Parcel): InjuryMechanismDomain = InjuryMechanismDomain.fromParcel(source)
      override fun newArray(size: Int): Array<InjuryMechanismDomain?> = arrayOfNulls(size)
    }
  }

  fun toData(): InjuryMechanismData {

    val injuryMechanism = InjuryMechanismData()

    injuryMechanism.mechanismID = id
    injuryMechanism.mechanismName = name

    return injuryMechanism
  }

  override fun writeToParcel(d: Parcel?, flags: Int) {
    // With a null destination parcel both safe-call writes are skipped and nothing is written.
    d?.writeInt(id)
    d?.writeString(name)
  }

  override fun describeContents(): Int {
    return 0
  }

}
