/*
 * Mutable holder for one session. Every field starts null, zero or false until it is filled.
 */
package au.com.welmetix.stemsauth.session

/**
 * The signed-in user's tokens and company context. expiration is in epoch seconds.
 */
class Session {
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
    /**
     * Not nullable, so a session with no role selected holds 0 rather than null.
     */
    var roleId: Int = 0
    var roleKey: String? = null
    var roleName: String? = null
    var isEventManager: Boolean = false
    var isMobileOnly: Boolean = false
}
