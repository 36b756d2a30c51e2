/*
 * A role held within a customer company, passed through a Parcel one field at a time. The private
 * constructor must read the same types in the same order that writeToParcel writes them.
 */
package au.com.welmetix.stemscommon.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The no-argument constructor leaves every field at its default, so CREATOR can fill the object in
 * afterwards.
 */
class CompanyRoleModel(): Parcelable {
    var id: Long = 0
    var roleId: Int = 0
    var roleName: String? = null
    var roleKey: String? = null
    var customerId: Int? = null
    var customerName: String? = null
    var isEventManager: Boolean = false
    var isMobileOnly: Boolean = false

    private constructor(p: Parcel) : this() {
        id = p.readLong()
        roleId = p.readInt()
        roleName = p.readString()
        roleKey = p.readString()
        // customerId is written as 0 when null, so after a round trip it reads back as 0 and never
        // as null.
        customerId = p.readInt()
        customerName = p.readString()
        // Booleans travel as ints: 1 means true and any other value means false.
        isEventManager = p.readInt() == 1
        isMobileOnly = p.readInt() == 1
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeLong(id)
        dest?.writeInt(roleId)
        dest?.writeString(roleName)
        dest?.writeString(roleKey)
        dest?.writeInt(customerId ?: 0)
        dest?.writeString(customerName)
        dest?.writeInt(if (isEventManager) 1 else 0)
        dest?.writeInt(if (isMobileOnly) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyRoleModel> = object : Parcelable.Creator<CompanyRoleModel> {
            override fun createFromParcel(parcel: Parcel): CompanyRoleModel = CompanyRoleModel(parcel)

            override fun newArray(size: Int): Array<CompanyRoleModel?> = arrayOfNulls(size)
        }
    }
}
