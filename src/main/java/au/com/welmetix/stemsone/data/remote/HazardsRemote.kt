/*
 * Retrofit service for hazards: photo download, the list of hazard types, and paged hazard lists
 * fetched either with explicit page and pageSize or with an arbitrary query map.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.HazardDto
import au.com.welmetix.stemsone.data.remote.dtos.HazardTypeDto
import au.com.welmetix.stemsone.data.remote.dtos.PagedResult

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface HazardsRemote {

    @GET("hazards/download/{id}")
    fun downloadPhoto(@Path("id") id : Long) : Flowable<ResponseBody>

    @GET("hazards/types")
    fun getAllTypes() : io.reactivex.Flowable<List<HazardTypeDto>>

    /**
     * Each map entry becomes one query parameter, so callers build filters and paging themselves.
     */
    @GET("hazards")
    fun getHazards(@QueryMap map: Map<String, String>) : io.reactivex.Flowable<PagedResult<HazardDto>>

    @GET("hazards")
    fun getHazards(@Query("page") page : Int, @Query("pageSize") pageSize : Int) : io.reactivex.Flowable<PagedResult<HazardDto>>

}
