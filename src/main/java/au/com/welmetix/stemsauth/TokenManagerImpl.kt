/*
 * Implements token handling on top of RemoteOAuthProvider, using client id, secret, redirect URI,
 * authority and nonce from AuthenticationContext. Code exchange and refresh pass straight through
 * to the provider's Flowables. ID-token validation turns a Retrofit callback into a Flowable, then
 * checks the returned claims locally against the context.
 */
package au.com.welmetix.stemsauth

import au.com.welmetix.stemsauth.common.OidcGrantTypes
import au.com.welmetix.stemsauth.data.RemoteOAuthProvider
import au.com.welmetix.stemsauth.entities.AuthResult
import au.com.welmetix.stemsauth.entities.IdTokenValidationResponse
import au.com.welmetix.stemsauth.entities.TokenResponse
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal open class TokenManagerImpl(private val authenticationContext: AuthenticationContext, private val oauthProvider: RemoteOAuthProvider) : TokenManager {

    /**
     * The Retrofit call is built here, but it is only enqueued when the Flowable is subscribed.
     */
    override fun validateIdToken(clientId: String, idToken: String): Flowable<AuthResult<IdTokenValidationResponse>> {
        val request = oauthProvider.validateIdToken(clientId, idToken)

        return Flowable.create({ emitter ->
            request.enqueue(object : Callback<IdTokenValidationResponse> {
                override fun onResponse(call: Call<IdTokenValidationResponse>, response: Response<IdTokenValidationResponse>) {
                    val body = response.body()
                    // A missing body, as with a non-2xx response, becomes an error carrying the
                    // HTTP status code rather than an emitted item.
                    if (body == null) {
                        emitter.onError(IllegalStateException("Unexpected HTTP status " + response.code()))
                        return
                    }
                    // Emits exactly one AuthResult and then completes, so a rejected token arrives
                    // as AuthResult(false), not as an error.
                    emitter.onNext(validateIdTokenInternal(body))
                    emitter.onComplete()
                }

                override fun onFailure(call: Call<IdTokenValidationResponse>, t: Throwable) {
                    emitter.onError(t)
                }
            })
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Sends an authorization-code grant that includes the PKCE verifier, so the verifier must be
     * the one whose challenge was sent with the authorization request.
     */
    override fun getToken(code: String, codeVerifier: String):
            Flowable<TokenResponse> {
        return oauthProvider.getToken(clientId = authenticationContext.clientId,
            clientSecret = authenticationContext.clientSecret,
            grantType = OidcGrantTypes.AUTHORIZATION_CODE,
            code = code,
            redirectUri = authenticationContext.redirectUri,
            codeVerifier = codeVerifier)
    }

    /**
     * Rejects the token if the issuer or audience does not match, or if exp, nonce, iat or sid is
     * missing. Only after all of these pass does it check the time claims and the nonce.
     */
    protected fun validateIdTokenInternal(response: IdTokenValidationResponse): AuthResult<IdTokenValidationResponse> {
        if (response.iss != authenticationContext.authority) return AuthResult(false)
        if (response.aud != authenticationContext.clientId) return AuthResult(false)
        if (response.exp == null) return AuthResult(false)
        if (response.nonce == null) return AuthResult(false)
        if (response.iat == null) return AuthResult(false)
        if (response.sid == null) return AuthResult(false)

        val nowInSeconds = System.currentTimeMillis() / 1000

        // Times are in whole seconds. With now = 1000, exp = 1000 is rejected as expired, while
        // exp = 1001 passes.
        if (response.exp!!.toLong() <= nowInSeconds) return AuthResult(false)
        // The issue time must fall within the last 180 seconds. With now = 1000, iat = 820 is
        // rejected and iat = 821 passes.
        if (response.iat!!.toLong() <= nowInSeconds - 180) return AuthResult(false) // Token has an old issuing date

        // The nonce must equal the one held by the authentication context, which ties the token to
        // this sign-in request.
        if (response.nonce != authenticationContext.nonce) return AuthResult(false)

        return AuthResult(true, null, response)
    }

    /**
     * Refresh passes only the client credentials and the token; no nonce or ID-token check is
     * applied to the result.
     */
    override fun refreshToken(token: String): Flowable<TokenResponse> {
        return oauthProvider.refreshToken(clientId = authenticationContext.clientId, clientSecret = authenticationContext.clientSecret, token = token)
    }

}
