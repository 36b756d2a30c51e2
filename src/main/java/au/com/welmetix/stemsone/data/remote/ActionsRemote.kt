/*
 * Retrofit service for actions: a lookup, a paged list of the caller's actions, attachment
 * download, communications, document upload, and the process steps that move an action between
 * states. Every call returns an RxJava Flowable, so nothing is sent until it is subscribed. The
 * process-step methods all post the same ActionOptionSubmitDto body, and only the path of the
 * method called decides which transition is applied.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionsDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionsLookupDto
import au.com.welmetix.stemsone.data.remote.dtos.PagedResult

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ActionsRemote {

    @GET("actions/lookup")
    fun getActionsLookup() : Flowable<ActionsLookupDto>

    /**
     * The fixed includeClosed=true stays in every request, so closed actions are listed too; page
     * and pageSize are appended after it.
     */
    @GET("actions/me?includeClosed=true")
    fun getActions(@Query("page") page: Int,
                   @Query("pageSize") pageSize: Int
    ): Flowable<PagedResult<ActionsDto>>

    /**
     * Returns the raw body so callers read the attachment bytes themselves; both ids fill path
     * segments.
     */
    @GET("actions/{actionId}/attachment/{documentId}")
    fun downloadDocument(@Path("actionId") actionId: Int,
                         @Path("documentId") documentId: Int
    ) : Flowable<ResponseBody>

    /**
     * Response<Unit> carries the status code, so a non-2xx reply arrives as a value to check
     * rather than as an error.
     */
    @POST("actions/{id}/communication")
    fun addCommunication(@Path("id") id: Int,
                         @Body actionCommunicationSubmitDto: ActionCommunicationSubmitDto): Flowable<Response<Unit>>

    @POST("actions/{id}/communication/read")
    fun markCommunicationsRead(@Path("id") id: Int): Flowable<Response<Unit>>

    /**
     * Sent as multipart, so the given part must already carry its own form name and content type;
     * the reply body is parsed as an Int.
     */
    @Multipart
    @POST("actions/{id}/document")
    fun addDocument(@Path("id") id: Int,
                    @Part document: MultipartBody.Part
    ):  Flowable<Int>

    // Raised Against Process Steps
    @POST("action-process/accept-pending")
    fun raAccept(@Body actionOptionSubmitDto: ActionOptionSubmitDto):  Flowable<Response<Unit>>

    @POST("action-process/decline-pending")
    fun raDecline(@Body actionOptionSubmitDto: ActionOptionSubmitDto):  Flowable<Response<Unit>>

    @POST("action-process/close")
    fun raClose(@Body actionOptionSubmitDto: ActionOptionSubmitDto):  Flowable<Response<Unit>>



    // Raised By Process Steps
    @POST("action-process/accept-pending-decline")
    fun rbAccept(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/accept-raisedagainst-changes")
    fun rbAcceptSuggestedChanges(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/close-skip-process")
    fun rbClose(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/accept-close-pending")
    fun rbCloseApprove(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/decline-close-pending")
    fun rbCloseDecline(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/decline-pending-decline")
    fun rbDecline(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/decline-raisedagainst-changes")
    fun rbDeclineSuggestedChanges(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>

    @POST("action-process/reopen")
    fun rbReopen(@Body actionOptionSubmitDto: ActionOptionSubmitDto) : Flowable<Response<Unit>>


}
