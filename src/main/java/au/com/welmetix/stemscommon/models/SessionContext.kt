package au.com.welmetix.stemscommon.models

/**
 * The signed-in session as the common library sees it, filled by the app's AuthenticationProvider.
 * expiration is in epoch seconds; sub and companyId are null when unknown.
 */
class SessionContext {
    var sub: Int? = null
    var sid: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    var idToken: String? = null
    var expiration: Long? = null
    var email: String? = null
    var givenName: String? = null
    var familyName: String? = null
    var companyId: Int? = null
    var companyName: String? = null
    var roleId: Int = 0
    var roleKey: String? = null
    var roleName: String? = null
    var eventManager: Boolean = false
    var mobileOnly: Boolean = false
}
