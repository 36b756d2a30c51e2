/*
 * Retrofit declarations for searching users, fetching updates, downloading an update attachment by
 * id and marking an update as seen, each returned as an RxJava Flowable.
 */
package au.com.welmetix.stemscommon.data

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountsRemoteApi {

    /**
     * The leading slash makes Retrofit resolve this against the host root, dropping any path in
     * the base URL.
     */
    @GET("/users")
    fun searchUsers(
            @Query ("q") keyword: String?): Flowable<RemotePagedResult<RemoteUser>>

    @GET("updates")
    fun getUpdates(): Flowable<List<RemoteUpdate>>

    @GET("updates/attachments/{id}")
    fun downloadAttachment(@Path("id") attachmentId: Long): Flowable<ResponseBody>

    @POST("updates/{id}/seen")
    fun markAsSeen(@Path("id") id: Long): Flowable<ApiResult>
}
