/*
 * Retrofit service for the caller's news: fetching the list, marking one item read by its Int id,
 * and downloading an attachment whose id is a String path segment.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.NewsItemDto

import io.reactivex.Flowable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface NewsRemote {

    @GET("news/me")
    fun getNews() : Flowable<List<NewsItemDto>>

    @POST("news/{id}/read")
    fun markAsRead(@Path("id") id: Int): Flowable<Response<Unit>>

    @GET("news/attachment/{id}")
    fun downloadAttachment(@Path("id") attachmentId: String) : Flowable<ResponseBody>
}
