/*
 * Token operations, each delivered as a Flowable, for exchanging an authorization code, refreshing
 * a token and checking an ID token.
 */
package au.com.welmetix.stemsauth

import au.com.welmetix.stemsauth.entities.AuthResult
import au.com.welmetix.stemsauth.entities.IdTokenValidationResponse
import au.com.welmetix.stemsauth.entities.TokenResponse
import io.reactivex.Flowable

interface TokenManager {
    fun getToken(code: String, codeVerifier: String): Flowable<TokenResponse>
    fun refreshToken(token: String): Flowable<TokenResponse>
    fun validateIdToken(clientId: String, idToken: String): Flowable<AuthResult<IdTokenValidationResponse>>
}
