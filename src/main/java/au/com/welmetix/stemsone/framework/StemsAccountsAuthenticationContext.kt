/*
 * Supplies fixed OpenID Connect client settings to the auth library. The authority, server host,
 * endpoints, client credentials, redirect URI, scopes and password reset address are constant
 * fields returned by plain getters. The nonce is different: it is read from the AuthStateManager
 * on each call, so it follows that manager's current state.
 */
package au.com.welmetix.stemsone.framework

import au.com.welmetix.stemsauth.AuthStateManager
import au.com.welmetix.stemsauth.AuthenticationContext

class StemsAccountsAuthenticationContext(private val stateManager: AuthStateManager) : AuthenticationContext {

    private val authority = "https://accounts.vendor.example/auth"
    private val authServerHost = "https://accounts.vendor.example"
    private val clientId = "YOUR_CLIENT_ID"
    private val clientSecret = "YOUR_CLIENT_SECRET"
    /**
     * The custom scheme routes the authorization response back to this app. It must match the
     * redirect URI registered for the client.
     */
    private val redirectUri = "au.com.welmetix.stemsone://oidc"
    /**
     * Scopes are space-separated. offline_access requests a refresh token, which renewSession
     * relies on.
     */
    private val clientScopes = "openid offline_access resources_accounts_api resources_stems_api"
    private val passwordResetUrl = "https://accounts.vendor.example/searchemail"
    private val authorizationEndpoint = "https://accounts.vendor.example/auth/connect/authorize"
    private val endSessionEndpoint = "https://accounts.vendor.example/auth/connect/endsession"

    override fun getAuthority(): String {
        return authority
    }

    override fun getAuthServerHost(): String {
        return authServerHost
    }

    override fun getClientId(): String {
        return clientId
    }

    override fun getClientSecret(): String {
        return clientSecret
    }

    override fun getRedirectUri(): String {
        return redirectUri
    }

    override fun getClientScopes(): String {
        return clientScopes
    }

    override fun getPasswordResetUrl(): String {
        return passwordResetUrl
    }

    override fun getAuthorizationEndpoint(): String {
        return authorizationEndpoint
    }

    override fun getEndSessionEndpoint(): String {
        return endSessionEndpoint
    }

    /**
     * Not cached here; every call reads the state manager again.
     */
    override fun getNonce(): String {
        return stateManager.nonce
    }
}
