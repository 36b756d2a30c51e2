/*
 * grant_type values for exchanging an authorization code or a refresh token.
 */
package au.com.welmetix.stemsauth.common

class OidcGrantTypes {
    companion object {
        const val AUTHORIZATION_CODE = "authorization_code"
        const val REFRESH_TOKEN = "refresh_token"
    }
}
