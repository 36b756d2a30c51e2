package au.com.welmetix.stemsauth.entities

/**
 * The id token's claims as identitytokenvalidation returns them; exp and iat are epoch seconds.
 */
class IdTokenValidationResponse {
    var iss: String? = null
    var aud: String? = null
    var exp: Long? = null
    var nonce: String? = null
    var iat: Long? = null
    var sid: String? = null
    var sub: Int? = null
}
