/*
 * Declares the contract for hazard data, split between fetches from the remote side and reads of
 * the local cache. Reads come back as Flowable streams and writes and deletes as Completable, so
 * callers compose them in Rx chains. Cached reads are scoped by user and company ids, while remote
 * reads take a page number or a filter. Photos and actions hang off a hazard and are read by its
 * id and removed by their own ids.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.domain.entities.HazardActionDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardFilterDomain
import au.com.welmetix.stemsone.domain.entities.HazardPhotoDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain

import io.reactivex.Completable
import io.reactivex.Flowable

import java.io.InputStream

interface HazardRepository {

    /**
     * Two overloads fetch remote hazards, one by page number and one by a filter object.
     */
    fun getRemoteHazards(pageNumber: Int): Flowable<List<HazardDomain>>
    fun getRemoteHazards(filter: HazardFilterDomain): Flowable<List<HazardDomain>>
    fun getCachedHazards(userId: Int, companyId: Int): Flowable<List<HazardDomain>>
    fun getCachedHazardsPerStatus(userId: Int, companyId: Int, status: String): Flowable<List<HazardDomain>>
    fun getCachedHazard(id: Long): Flowable<HazardDomain>
    fun downloadPhoto(photoId: Long): Flowable<InputStream>
    fun getRemoteTypes(companyId: Int): Flowable<List<HazardTypeDomain>>
    fun getCachedTypes(companyId: Int): Flowable<List<HazardTypeDomain>>

    fun insertBackgroundSubmittedHazard(vararg hazard: HazardDomain): Completable
    /**
     * Unlike the other writes, this returns a plain list of Long ids instead of a Completable, so
     * the caller has the ids when the call returns rather than through a subscription.
     */
    fun insertNoNetDraft(vararg hazard: HazardDomain): List<Long>
    fun insertAll(vararg hazard: HazardDomain): Completable
    fun insertAllTypes(vararg type: HazardTypeDomain): Completable

    fun updateHazard(vararg hazard: HazardDomain): Completable
    fun updatePhoto(photo: HazardPhotoDomain): Completable

    fun getCachedOrgStructures(userId: Int, companyId: Int): Flowable<List<OrgStructureDomain>>
    fun getCachedOrgStructuresFiltered(userId: Int, companyId: Int): Flowable<List<OrgStructureFilteredDomain>>
    /**
     * archiveHazard and viewedHazard take their flag as an Int rather than a Boolean.
     */
    fun archiveHazard(userId: Int, companyId: Int, id: Long, isArchive: Int): Completable
    fun viewedHazard(userId: Int, companyId: Int, eventServerId: Int, isViewed: Int): Completable
    fun deletePhoto(id: Long): Completable

    fun deleteFetchedRejected(serverId: Int): Completable
    fun deleteOthersRejected(userId: Int): Completable
    fun deleteAll(userId: Int, companyId: Int): Completable
    fun deleteAllTypes(companyId: Int): Completable

    fun deleteAction(id: Long): Completable
    fun getCachedActions(hazardId: Long): Flowable<List<HazardActionDomain>>

    fun getDraftServerIds(): Flowable<List<Int>>
    fun getCachedPhotos(hazardId: Long): Flowable<List<HazardPhotoDomain>>
}
