/*
 * Retrofit service for people: a paged user list scoped by a required companyId, plus keyword
 * searches of personnel and associates that send only the name parameter, with no paging values.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.PagedResult
import au.com.welmetix.stemsone.data.remote.dtos.UsersDto

import io.reactivex.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

interface UsersRemote {

    @GET("users")
    fun getUsers(@Query("companyId") companyId:Int,
                 @Query("page") page: Int, @Query("pageSize") pageSize: Int) : Flowable<PagedResult<UsersDto>>


    @GET("personnel")
    fun getPersonnel(@Query("name") keyword : String) : Flowable<PagedResult<UsersDto>>

    @GET("associates/search")
    fun getAssociate(@Query("name") keyword : String) : Flowable<PagedResult<UsersDto>>
}
