/*
 * Turns the signed-in user's profile, as received, into a User for caching through toUser. The
 * field names match User's one to one, and only localPhotoPath has no counterpart.
 */
package au.com.welmetix.stemsauth.entities

/**
 * The signed-in user as users/me returns it.
 */
class UserInfo {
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
    var roles: List<CompanyRole> = ArrayList()

    /**
     * localPhotoPath stays null because nothing here has been downloaded. roles is passed as the
     * same list object, not a copy, so both objects share it.
     */
    fun toUser() = User().also {
        it.id = id
        it.givenName = givenName
        it.surname = surname
        it.workEmail = workEmail
        it.phone = phone
        it.mobile = mobile
        it.address1 = address1
        it.address2 = address2
        it.locality = locality
        it.postcode = postcode
        it.state = state
        it.country = country
        it.profilePictureId = profilePictureId
        it.profilePictureIsAvatar = profilePictureIsAvatar
        it.profilePictureUrl = profilePictureUrl
        it.roles = roles
    }
}
