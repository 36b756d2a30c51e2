/*
 * Retrofit interface for an OAuth token server: exchanging an authorization code with a PKCE
 * verifier, refreshing tokens and validating an identity token, all as form-encoded POSTs.
 */
package au.com.welmetix.stemsauth.data

import au.com.welmetix.stemsauth.entities.IdTokenValidationResponse
import au.com.welmetix.stemsauth.entities.TokenResponse

import io.reactivex.Flowable

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RemoteOAuthProvider{
    @FormUrlEncoded
    @POST("token")
    fun getToken(@Field("client_id") clientId:String,
                 @Field("client_secret") clientSecret:String,
                 @Field("grant_type") grantType:String,
                 @Field("code") code:String,
                 @Field("code_verifier") codeVerifier:String,
                 @Field("redirect_uri") redirectUri: String):
            Flowable<TokenResponse>

    /**
     * grant_type defaults to refresh_token, so callers pass only client credentials and the
     * refresh token; this shares the token path with getToken.
     */
    @FormUrlEncoded
    @POST("token")
    fun refreshToken(@Field("client_id") clientId:String,
                     @Field("client_secret") clientSecret:String,
                     @Field("refresh_token") token: String,
                     @Field("grant_type") grantType:String = "refresh_token"):Flowable<TokenResponse>

    /**
     * Unlike the token calls, this returns a Retrofit Call, which must be executed or enqueued
     * explicitly.
     */
    @FormUrlEncoded
    @POST("identitytokenvalidation")
    fun validateIdToken(@Field("client_id") client_id: String,
                        @Field("token") token: String): Call<IdTokenValidationResponse>
}
