/*
 * Retrofit service for events and the data used to fill them: photo download and upload, create
 * and update, lookup lists, paged event approval data, and paged or keyword searches over assets,
 * personnel and associates. Every method returns an RxJava Flowable that makes its request on
 * subscription. Paged calls send page and pageSize as query parameters and wrap results in
 * PagedResult, while the search variants send only their keyword and flags.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.AgencyOfInjuryDto
import au.com.welmetix.stemsone.data.remote.dtos.AmountTypeDto
import au.com.welmetix.stemsone.data.remote.dtos.AssetDto
import au.com.welmetix.stemsone.data.remote.dtos.BodyPartDto
import au.com.welmetix.stemsone.data.remote.dtos.EventDto
import au.com.welmetix.stemsone.data.remote.dtos.EventLookupDataDto
import au.com.welmetix.stemsone.data.remote.dtos.EventSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.InjuryMechanismDto
import au.com.welmetix.stemsone.data.remote.dtos.NatureOfInjuryDto
import au.com.welmetix.stemsone.data.remote.dtos.PagedResult
import au.com.welmetix.stemsone.data.remote.dtos.TreatmentTypeDto
import au.com.welmetix.stemsone.data.remote.dtos.UsersDto
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.data.remote.response.photoSubmitResponse.PhotoUploadResponse

import io.reactivex.Flowable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsRemote {

    /**
     * The Long id fills the path, and the photo comes back as a raw body for the caller to read.
     */
    @GET("events/download/{id}")
    fun downloadPhoto(@Path("id") id : Long) : Flowable<ResponseBody>

    @GET("events/lookup")
    fun getLookupData() : Flowable<EventLookupDataDto>

    @Multipart
    @POST("events/{id}/photo")
    fun uploadPhotoForEvent(@Path("id") id : Int,
                            @Part image: MultipartBody.Part
                            ): Flowable<PhotoUploadResponse>

    /**
     * Create and update send the same EventSubmitDto and get the same response type; only the HTTP
     * verb, POST or PUT, differs.
     */
    @POST("events")
    fun postEventData(@Body eventData : EventSubmitDto
    ) : Flowable<EventSubmitResponseDto>

    @PUT("events")
    fun updateEventData(@Body eventData: EventSubmitDto) : Flowable<EventSubmitResponseDto>

    /**
     * Each of these lookups fetches one list from its own path, while getLookupData above returns
     * a single EventLookupDataDto.
     */
    @GET("events/lookup/agencyOfInjury")
    fun getAgencyOfInjury(): Flowable<List<AgencyOfInjuryDto>>

    @GET("events/lookup/natureOfInjury")
    fun getNatureOfInjury(): Flowable<List<NatureOfInjuryDto>>

    @GET("events/lookup/bodyPart")
    fun getBodyParts(): Flowable<List<BodyPartDto>>

    @GET("events/lookup/injuryMechanism")
    fun getInjuryMechanism(): Flowable<List<InjuryMechanismDto>>

    @GET("events/lookup/treatmentType")
    fun getTreatmentTypes(): Flowable<List<TreatmentTypeDto>>

    @GET("events/lookup/amountType")
    fun getAmountTypes(): Flowable<List<AmountTypeDto>>

    @GET("events/approvalData")
    fun getEvents(@Query("page") page: Int,
                  @Query("pageSize") pageSize: Int
    ): Flowable<PagedResult<EventDto>>

    @GET("assets/search")
    fun getAssets(@Query("page") page: Int,
                  @Query("pageSize") pageSize: Int
    ): Flowable<PagedResult<AssetDto>>

    /**
     * active is required here, so every personnel request sends it. A null name is left out.
     */
    @GET("personnel")
    fun getPersonnel(@Query("page") page: Int,
                     @Query("pageSize") pageSize: Int,
                     @Query("active") attendances: Boolean,
                     @Query("name") name: String?
    ): Flowable<PagedResult<UsersDto>>

    /**
     * A null name is left out of the query, so the request then carries only the paging values.
     */
    @GET("associate/search")
    fun getAssociate(@Query("page") page: Int,
                     @Query("pageSize") pageSize: Int,
                     @Query("name") name: String?
    ): Flowable<PagedResult<UsersDto>>

    /**
     * Both values are non-null, so name and active are always sent, and no page or pageSize is
     * sent.
     */
    @GET("personnel")
    fun searchPersonnel(@Query("name") keyword: String,
                        @Query("active") active: Boolean
    ): Flowable<PagedResult<UsersDto>>

    @GET("associate/search")
    fun searchAssociate(@Query("name") keyword: String): Flowable<PagedResult<UsersDto>>

    /**
     * Assets are searched by the title parameter, not by name as people are.
     */
    @GET("assets/search")
    fun searchAssets(@Query("title") keyword: String): Flowable<PagedResult<AssetDto>>
}
