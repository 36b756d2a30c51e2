/*
 * Retrofit service for organisation structures: getAll fetches the full list, while getHierarchy
 * calls the hierarchy endpoint with safetyAssignable=true fixed in its URL.
 */
package au.com.welmetix.stemsone.data.remote

import au.com.welmetix.stemsone.data.remote.dtos.OrgStructureDto
import au.com.welmetix.stemsone.data.remote.dtos.OrgStructureFilteredDto

import io.reactivex.Flowable

import retrofit2.http.GET

interface OrgStructureRemote {

    @GET("orgstructures")
    fun getAll() : Flowable<List<OrgStructureDto>>

    @GET("orgstructures/hierarchy?safetyAssignable=true")
    fun getHierarchy() : Flowable<List<OrgStructureFilteredDto>>
}
