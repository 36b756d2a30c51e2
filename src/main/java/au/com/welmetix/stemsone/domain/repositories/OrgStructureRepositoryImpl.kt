/*
 * Bridges the org-structure DAO and remote service, converting between data, DTO and domain types.
 * Cached rows are scoped by user and company ids, while the remote calls take no ids. The remote
 * hierarchy is fetched once and flattened depth first into parent-linked filtered records, which
 * insertAllFiltered can then store. Plain and filtered records go through separate DAO methods for
 * insert, read and delete.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.OrgStructureRemote
import au.com.welmetix.stemsone.data.remote.dtos.OrgStructureFilteredDto
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable

class OrgStructureRepositoryImpl(
    private val cache: StemsOneDatabase,
    private val remote: OrgStructureRemote
) : OrgStructureRepository {
    override fun insertAll(vararg orgStructure: OrgStructureDomain): Completable = cache.getOrgStructureDao()
        .insertAll(*orgStructure.map { it.toData() }.toTypedArray())

    /**
     * Clears plain org-structure rows for one user and company; the filtered rows that
     * getAllFromCache reads are removed through delete instead.
     */
    override fun deleteAll(userId: Int, companyId: Int) = cache.getOrgStructureDao().deleteAll(userId, companyId)

    override fun getAllFromCache(userId: Int, companyId: Int): Flowable<List<OrgStructureFilteredDomain>> =
        cache.getOrgStructureDao().getAllOrgStructures(userId, companyId).map { list ->
            list.map {
                OrgStructureFilteredDomain.fromData(it)
            }
        }

    override fun getAllRemote(): Flowable<List<OrgStructureFilteredDomain>> = Flowable.create({
        try {
            // Blocks the subscribing thread until the remote stream's first list arrives. A stream
            // that completes with nothing makes this throw NoSuchElementException, which the catch
            // below handles.
            val list = remote.getHierarchy().blockingFirst()
            it.onNext(list.toDomain())
            it.onComplete()
        } catch (ex: Exception) {
            // A failed fetch is logged and becomes one empty list followed by completion.
            // Subscribers therefore get no onError and cannot tell a failure from an empty
            // hierarchy.
            Log.log(ex)
            it.onNext(emptyList())
            it.onComplete()
        }
    }, BackpressureStrategy.MISSING)

    override fun getRemoteOrgStructures(): Flowable<List<OrgStructureDomain>> =
        remote.getAll().map { remote ->
            remote.map {
                OrgStructureDomain.fromDto(it)
            }
        }

    override fun insertAllFiltered(vararg orgStructure: OrgStructureFilteredDomain): Completable = cache.getOrgStructureDao()
        .insertAllOrgStructures(*orgStructure.map { OrgStructureFilteredDomain.toData(it)}.toTypedArray())

    override fun delete(userId: Int, companyId: Int): Completable = cache.getOrgStructureDao().deleteAllOrgStructures(userId, companyId)

    // Flattens the hierarchy, linking each node to its parent's id
    private fun List<OrgStructureFilteredDto>.toDomain(parentId: String? = null): List<OrgStructureFilteredDomain> {
        // Order is depth first, with each parent before its children: roots A and C, with B under
        // A, give [A (parent null), B (parent A.id), C (parent null)]. The 0L and the two zeros
        // are the same for every record, and a null children list ends that branch.
        val domain = mutableListOf<OrgStructureFilteredDomain>()
        forEach {
            OrgStructureFilteredDomain(
                0L,
                it.id,
                it.name,
                it.typeName,
                parentId,
                it.selectable,
                0,
                0
            ).let { domain.add(it) }

            it.children?.toDomain(it.id)?.let { domain.addAll(it) }
        }

        return domain
    }

}
