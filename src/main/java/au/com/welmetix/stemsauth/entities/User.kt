/*
 * Carries the cached user between the app and the user table. toData flattens it into a UserData
 * row and fromData rebuilds it, renaming fields on the way, for example surname to familyName and
 * workEmail to email.
 */
package au.com.welmetix.stemsauth.entities

import au.com.welmetix.stemsauth.data.UserData

/**
 * The cached user with its company roles; profilePictureUrl is the picture's server URL and
 * localPhotoPath its downloaded copy.
 */
class User {
    var id: Int = 0
    var givenName: String? = null
    var surname: String? = null
    var workEmail: String? = null
    var phone: String? = null
    var mobile: String? = null
    var address1: String? = null
    var address2: String? = null
    var locality: String? = null
    var postcode: String? = null
    var state: String? = null
    var country: String? = null
    var profilePictureId: String? = null
    var profilePictureIsAvatar: Boolean? = null
    var profilePictureUrl: String? = null
    var localPhotoPath: String? = null
    /**
     * Non-null and empty by default, so a user with no roles has an empty list rather than null.
     */
    var roles: List<CompanyRole> = ArrayList()

    /**
     * Roles are not copied, so the returned UserData keeps its empty roles list and roles must be
     * saved as their own rows.
     */
    fun toData() = UserData().also {
        it.userId = id
        it.givenName = givenName
        it.familyName = surname
        it.email = workEmail
        it.phone = phone
        it.mobile = mobile
        it.address1 = address1
        it.address2 = address2
        it.locality = locality
        it.postcode = postcode
        it.state = state
        it.country = country
        it.pictureId = profilePictureId
        it.isAvatar = profilePictureIsAvatar
        it.serverUrl = profilePictureUrl
        it.localPath = localPhotoPath
    }

    companion object {
        fun fromData(data: UserData) = User().apply {
            id = data.userId
            givenName = data.givenName
            surname = data.familyName
            workEmail = data.email
            phone = data.phone
            mobile = data.mobile
            address1 = data.address1
            address2 = data.address2
            locality = data.locality
            postcode = data.postcode
            state = data.state
            country = data.country
            profilePictureId = data.pictureId
            profilePictureIsAvatar = data.isAvatar
            profilePictureUrl = data.serverUrl
            localPhotoPath = data.localPath
            // Uses whatever roles were loaded into data.roles beside the row. An empty list gives
            // a user with no roles.
            roles = data.roles.map { CompanyRole.fromData(it) }
        }
    }
}
