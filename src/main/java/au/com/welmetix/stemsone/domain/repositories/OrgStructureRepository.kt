/*
 * Declares org-structure storage in two shapes, full OrgStructureDomain and filtered
 * OrgStructureFilteredDomain, each with its own insert and remote fetch. Cached reads and deletes
 * are scoped by user and company id.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain

import io.reactivex.Completable
import io.reactivex.Flowable

interface OrgStructureRepository {

    fun insertAll(vararg orgStructure: OrgStructureDomain): Completable
    fun insertAllFiltered(vararg orgStructure: OrgStructureFilteredDomain): Completable
    fun getAllRemote(): Flowable<List<OrgStructureFilteredDomain>>
    fun getAllFromCache(userId: Int, companyId: Int): Flowable<List<OrgStructureFilteredDomain>>
    fun deleteAll(userId: Int, companyId: Int): Completable
    fun delete(userId: Int, companyId: Int): Completable
    fun getRemoteOrgStructures(): Flowable<List<OrgStructureDomain>>
}
