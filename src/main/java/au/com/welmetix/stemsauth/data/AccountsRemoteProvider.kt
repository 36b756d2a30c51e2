/*
 * Retrofit interface for the signed-in user's account calls, each returning an RxJava Flowable of
 * the parsed response: profile, companies, and a multipart profile picture upload.
 */
package au.com.welmetix.stemsauth.data

import au.com.welmetix.stemsauth.entities.Company
import au.com.welmetix.stemsauth.entities.PagedResult
import au.com.welmetix.stemsauth.entities.ProfilePictureResponse
import au.com.welmetix.stemsauth.entities.UserInfo

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AccountsRemoteProvider{
    @GET("users/me")
    fun getUserInfo(): Flowable<UserInfo>

    /**
     * This hits the same endpoint as the no-argument overload; the query is sent as the q
     * parameter, and Retrofit omits it when null.
     */
    @GET("companies/me")
    fun getCompanies(@Query("q") query: String?) : Flowable<PagedResult<Company>>

    @GET("companies/me")
    fun getCompanies(): Flowable<PagedResult<Company>>

    @Multipart
    @POST("users/picture")
    fun postProfilePicture(@Part("File") file: RequestBody?): Flowable<ProfilePictureResponse>
}
