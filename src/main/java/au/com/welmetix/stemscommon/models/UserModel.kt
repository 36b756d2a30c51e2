/*
 * Carries a user's profile fields and company roles across Android component boundaries as a
 * Parcel. writeToParcel writes each field in declaration order, the private constructor reads them
 * back in that same order, and CREATOR is what Android calls to rebuild an instance. Adding or
 * moving a field means changing all three together.
 */
package au.com.welmetix.stemscommon.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The signed-in user with one CompanyRoleModel per company role; passed to dialogs as a Parcelable.
 */
class UserModel(
    var id: Int,
    var givenName: String?,
    var surname: String?,
    var workEmail: String?,
    var phone: String?,
    var mobile: String?,
    var address1: String?,
    var address2: String?,
    var locality: String?,
    var postcode: String?,
    var state: String?,
    var country: String?,
    var profilePictureId: String?,
    var profilePictureIsAvatar: Boolean?,
    var profilePictureUrl: String?,
    var localPhotoPath: String?,
    var roles: List<CompanyRoleModel>
) : Parcelable {

    /**
     * Read order must mirror writeToParcel field by field.
     */
    private constructor(p: Parcel) : this(
        p.readInt(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readString(),
        p.readValue(Boolean::class.java.classLoader) as Boolean?,
        p.readString(),
        p.readString(),
        p.createTypedArrayList(CompanyRoleModel.CREATOR) ?: ArrayList()
    )

    /**
     * dest is nullable here; with a null Parcel every write is skipped and the method returns with
     * nothing written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeInt(id)
        dest?.writeString(givenName)
        dest?.writeString(surname)
        dest?.writeString(workEmail)
        dest?.writeString(phone)
        dest?.writeString(mobile)
        dest?.writeString(address1)
        dest?.writeString(address2)
        dest?.writeString(locality)
        dest?.writeString(postcode)
        dest?.writeString(state)
        dest?.writeString(country)
        dest?.writeString(profilePictureId)
        // Written with writeValue so that null stays null.
        dest?.writeValue(profilePictureIsAvatar)
        dest?.writeString(profilePictureUrl)
        dest?.writeString(localPhotoPath)
        // The roles are written as a count followed by each CompanyRoleModel's own writeToParcel,
        // which the constructor reads back through CompanyRoleModel.CREATOR.
        dest?.writeTypedList(roles)
    }

    /**
     * 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField makes CREATOR a plain static field, the form the Parcelable machinery looks up
         * by reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserModel> = object : Parcelable.Creator<UserModel> {
            override fun createFromParcel(parcel: Parcel): UserModel = UserModel(parcel)

            // Only allocates the array; every slot starts as null.
            override fun newArray(size: Int): Array<UserModel?> = arrayOfNulls(size)
        }
    }
}
