/*
 * Holds a person's id, name and type, and lets Android pass it between components as a Parcelable.
 * writeToParcel and the private parcel constructor must use the same field order.
 */
package au.com.welmetix.stemscommon.models

import android.os.Parcel
import android.os.Parcelable

data class PersonSearchResultModel(var id: String?, var name: String?, var type: PersonType) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PersonSearchResultModel> = object : Parcelable.Creator<PersonSearchResultModel> {

            override fun createFromParcel(parcel: Parcel): PersonSearchResultModel? = PersonSearchResultModel(parcel)

            override fun newArray(size: Int): Array<PersonSearchResultModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Starts from placeholder values, then overwrites id, name and type in the order writeToParcel
     * wrote them.
     */
    private constructor(parcel: Parcel) : this(null, null, PersonType.USER) {
        this.id = parcel.readString()
        this.name = parcel.readString()
        this.type = PersonType.fromInt(parcel.readInt())
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(this.id)
        parcel?.writeString(this.name)
        // Stores the enum ordinal, so ASSOCIATE is written as 2 and fromInt maps it back on read.
        parcel?.writeInt(type.ordinal)
    }
}
