/*
 * Connects hazard screens to a local database and a remote hazards service, turning DAO rows and
 * response DTOs into domain objects. Cache reads return DAO streams mapped to domain types, and
 * remote reads map each response's data list. Insert methods first insert the parent rows, then
 * write each returned generated id onto the child actions, photos or sub-types, and only then
 * insert the children, so that order must be kept. Most write methods call blocking DAO methods
 * inside Completable.create, so the work runs on whichever thread subscribes.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.HazardsRemote
import au.com.welmetix.stemsone.domain.entities.HazardActionDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardFilterDomain
import au.com.welmetix.stemsone.domain.entities.HazardPhotoDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import java.io.InputStream

/**
 * Holds no state beyond the database, which supplies hazardDao and orgStructureDao, and the remote
 * client.
 */
class HazardRepositoryImpl(private val cache: StemsOneDatabase, private val remote: HazardsRemote) :
    HazardRepository {

    /**
     * Each list the DAO emits for this user and company is converted row by row with
     * HazardDomain.fromData.
     */
    override fun getCachedHazards(userId: Int, companyId: Int): Flowable<List<HazardDomain>> {
        return cache.hazardDao.getAll(userId, companyId)
            .map {
                it.map { h -> HazardDomain.fromData(h) }
            }
    }

    override fun getRemoteHazards(pageNumber: Int): Flowable<List<HazardDomain>> {

        // Page size is fixed at 250 items per request; only the page number varies.
        return remote.getHazards(pageNumber, 250)
            .map { response ->
                response.data.map { data ->
                    Log.d("HazardRepositoryImpl.getRemoteHazards: hazard ${data.id} has ${data.actions.size} actions")
                    Log.d("HazardRepositoryImpl.getRemoteHazards: hazard ${data.id} has ${data.files.size} files")
                    HazardDomain.fromDto(data)
                }
            }
    }

    override fun getRemoteHazards(filter: HazardFilterDomain): Flowable<List<HazardDomain>> {
        // Builds the query map from the filter, adding only the criteria that are set, so a
        // missing key means no constraint on that field. Dates and type ids use -1 as "unset" and
        // a null or blank keyword is left out.
        val hashMap = HashMap<String, String>()
        if (filter.keywordFilter?.isNotBlank() == true) hashMap["q"] =
            filter.keywordFilter ?: ""
        // Zero passes the check, so a startDate of 0 is sent as "0".
        if (filter.startDate > -1) hashMap["startDate"] =
            filter.startDate.toString()
        if (filter.endDate > -1) hashMap["endDate"] =
            filter.endDate.toString()
        // Statuses are joined with commas, for example a list of "A" and "B" becomes "A,B".
        if (filter.statuses.isNotEmpty()) hashMap["status"] =
            filter.statuses.joinToString(",")
        if (filter.typeId != -1) hashMap["type"] = filter.typeId.toString()
        if (filter.subTypeId != -1) hashMap["subType"] =
            filter.subTypeId.toString()

        return remote.getHazards(hashMap).map { response ->
            response.data.map { data ->
                Log.d("HazardRepositoryImpl.getRemoteHazards: hazard ${data.id} has ${data.actions.size} actions")
                Log.d("HazardRepositoryImpl.getRemoteHazards: hazard ${data.id} has ${data.files.size} files")
                HazardDomain.fromDto(data)
            }
        }
    }

    override fun deleteAll(userId: Int, companyId: Int): Completable {
        return cache.hazardDao.deleteAll(userId, companyId)
    }

    /**
     * Runs when subscribed. An exception thrown by a blocking call inside create is reported as
     * the Completable's error.
     */
    override fun insertAll(vararg hazard: HazardDomain): Completable {
        return Completable.create {

            // The code pairs ids[index] with hazard[index], so the DAO's returned ids must be in
            // argument order.
            cache.hazardDao.insertAll(*hazard.map { it.toData() }.toTypedArray()).blockingGet()
                .let { ids ->
                    if (ids.isNotEmpty()) {
                        // Hazards at an index beyond the returned ids are skipped, and their
                        // children keep whatever hazardId they already had.
                        hazard.forEachIndexed { index, hazardDomain ->
                            if (ids.size > index) {
                                hazardDomain.actions.forEach {
                                    it.hazardId = ids[index]
                                }
                                hazardDomain.photos.forEach {
                                    it.hazardId = ids[index]
                                }
                            }
                        }

                        // Actions from all hazards go in one call, after every parent id has been
                        // written onto them.
                        cache.hazardDao.insertActions(*hazard.flatMap { it.actions.map { it.toData() } }
                            .toTypedArray()).blockingAwait()

                        cache.hazardDao.insertPhotos(*hazard.flatMap { it.photos.map { it.toData() } }
                            .toTypedArray()).blockingAwait()
                    }
                    // Completes even when no ids came back, in which case no actions or photos are
                    // written.
                    it.onComplete()
                }
        }
    }

    override fun getRemoteTypes(companyId: Int): Flowable<List<HazardTypeDomain>> {
        return remote.getAllTypes().map { response ->
            response.map { HazardTypeDomain.fromDto(it) }
        }
    }

    /**
     * Emits one list and then completes. It takes only the first emission of each DAO stream,
     * blocking for both.
     */
    override fun getCachedTypes(companyId: Int): Flowable<List<HazardTypeDomain>> {
        return Flowable.create({
            val types = cache.hazardDao.getAllTypes(companyId).blockingFirst()

            val subTypes = cache.hazardDao.getAllSubTypes(companyId).blockingFirst()

            // Attaches to each type the sub-types whose typeLocalId equals its id. For example, a
            // type with id 3 gets sub-types with typeLocalId 3 but not those with 5. Every type
            // scans the full sub-type list.
            types.forEach { t ->
                t.subTypes.addAll(subTypes.filter { st -> st.typeLocalId == t.id })
            }
            it.onNext(types.map { type -> HazardTypeDomain.fromData(type) })
            it.onComplete()
        }, BackpressureStrategy.MISSING)

    }

    override fun deleteAllTypes(companyId: Int): Completable {
        return cache.hazardDao.deleteAllTypes(companyId)
    }

    override fun insertAllTypes(vararg type: HazardTypeDomain): Completable {
        return Completable.create {

            // There is no size check here, so an id list shorter than the type array makes
            // ids[index] throw, which reaches the subscriber as an error.
            cache.hazardDao.insertAllTypes(*type.map { it.toData() }.toTypedArray())
                .blockingGet().let { ids ->
                    if (ids.isNotEmpty()) {
                        type.forEachIndexed { index, hazardTypeDomain ->
                            hazardTypeDomain.subTypes.forEach { sub -> sub.typeLocalId = ids[index] }
                        }

                        // Sub-types are inserted only after each one has been given its parent's
                        // generated local id.
                        cache.hazardDao.insertAllSubTypes(*type.flatMap { t -> t.subTypes.map { st -> st.toData() } }
                            .toTypedArray()).blockingAwait()
                    }

                    it.onComplete()
                }
        }
    }

    override fun getCachedOrgStructures(
        userId: Int,
        companyId: Int
    ): Flowable<List<OrgStructureDomain>> {
        return cache.orgStructureDao.getAll(userId, companyId)
            .map { it.map { data -> OrgStructureDomain.fromData(data) } }
    }

    /**
     * Same user and company scope as the method above, but reads through getAllOrgStructures and
     * maps to the filtered domain type.
     */
    override fun getCachedOrgStructuresFiltered(
        userId: Int,
        companyId: Int
    ): Flowable<List<OrgStructureFilteredDomain>> {
        return cache.orgStructureDao.getAllOrgStructures(userId, companyId)
            .map { it.map { data -> OrgStructureFilteredDomain.fromData(data) } }
    }

    override fun getCachedHazard(id: Long): Flowable<HazardDomain> {
        // The DAO result is converted to a Flowable after mapping, so callers get at most the one
        // hazard for this id.
        return cache.hazardDao.get(id).map { HazardDomain.fromData(it) }.toFlowable()
    }

    override fun downloadPhoto(photoId: Long): Flowable<InputStream> {
        return Flowable.create({
            // Blocks for the first download response. A null body makes !! throw, and the error
            // goes to the subscriber.
            it.onNext(remote.downloadPhoto(photoId).blockingFirst()!!.byteStream())
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    override fun updatePhoto(photo: HazardPhotoDomain): Completable {
        return cache.hazardDao.updatePhoto(photo.toData())
    }

    override fun getCachedPhotos(hazardId: Long): Flowable<List<HazardPhotoDomain>> {
        return cache.hazardDao.getPhotos(hazardId).map {
            it.map { data -> HazardPhotoDomain.fromData(data) }
        }
    }

    override fun getCachedActions(hazardId: Long): Flowable<List<HazardActionDomain>> {
        return cache.hazardDao.getActions(hazardId).map {
            it.map { data -> HazardActionDomain.fromData(data) }
        }
    }

    /**
     * Uses only hazard[0]; an empty argument list throws on the index. The caller's object is
     * changed in place.
     */
    override fun updateHazard(vararg hazard: HazardDomain): Completable {
        return Completable.create {

            // The hazard row is updated before its children are inserted, so the children refer to
            // a stored hazard.
            cache.hazardDao.updateHazard(hazard[0].toData()).blockingAwait()
            // Actions with id 0 are the ones not yet stored. For example, actions with ids 0, 12
            // and 0 leave two actions in the list, both stamped with hazard[0].id; the stored one
            // is dropped from the object.
            hazard[0].actions.filter { a -> a.id == 0L }.let { newActions ->
                hazard[0].actions.clear()
                hazard[0].actions.addAll(newActions)
                hazard[0].actions.forEach { a -> a.hazardId = hazard[0].id }
            }

            cache.hazardDao.insertActions(*hazard.flatMap { it.actions.map { it.toData() } }
                .toTypedArray()).blockingAwait()


            // Photos follow the same rule: only photos with id 0 are kept, stamped and inserted.
            hazard[0].photos.filter { p -> p.id == 0L }.let { newPhotos ->
                hazard[0].photos.clear()
                hazard[0].photos.addAll(newPhotos)
                hazard[0].photos.forEach { p -> p.hazardId = hazard[0].id }
            }
            cache.hazardDao.insertPhotos(*hazard.flatMap { it.photos.map { it.toData() } }
                .toTypedArray()).blockingAwait()

            it.onComplete()
        }
    }

    override fun getCachedHazardsPerStatus(
        userId: Int, companyId: Int,
        status: String
    ): Flowable<List<HazardDomain>> {
        // The status string goes unchanged to the DAO query, scoped to the user and company.
        return cache.hazardDao.getHazardPerStatus(userId, companyId, status)
            .map {
                it.map { data -> HazardDomain.fromData(data) }
            }
    }

    override fun archiveHazard(
        userId: Int,
        companyId: Int,
        id: Long,
        isArchive: Int
    ): Completable {
        // isArchive is an Int flag passed straight to the DAO for this hazard id.
        return cache.hazardDao.archiveHazard(userId, companyId, id, isArchive)
    }

    override fun viewedHazard(
        userId: Int,
        companyId: Int,
        eventServerId: Int,
        isViewed: Int
    ): Completable {
        // The hazard is found by its server id, not by its local id.
        return cache.hazardDao.viewedHazard(userId, companyId, eventServerId, isViewed)
    }

    /**
     * Synchronous form of insertAll. It blocks the calling thread, throws DAO errors directly to
     * the caller and returns the generated hazard ids, which is an empty list when nothing was
     * inserted.
     */
    override fun insertNoNetDraft(vararg hazard: HazardDomain): List<Long> {
        var idList = listOf<Long>()
        cache.hazardDao.insertAll(*hazard.map { it.toData() }.toTypedArray()).blockingGet()
            .let { ids ->
                idList = ids
                if (ids.isNotEmpty()) {
                    hazard.forEachIndexed { index, hazardDomain ->
                        if (ids.size > index) {
                            hazardDomain.actions.forEach {
                                it.hazardId = ids[index]
                            }
                            hazardDomain.photos.forEach {
                                it.hazardId = ids[index]
                            }
                        }
                    }

                    cache.hazardDao.insertActions(*hazard.flatMap { it.actions.map { it.toData() } }
                        .toTypedArray()).blockingAwait()

                    cache.hazardDao.insertPhotos(*hazard.flatMap { it.photos.map { it.toData() } }
                        .toTypedArray()).blockingAwait()
                }
            }
        return idList
    }

    /**
     * Pairs the generated ids with children as insertAll does, but writes the actions and photos
     * through the DAO's update calls instead of insert calls.
     */
    override fun insertBackgroundSubmittedHazard(vararg hazard: HazardDomain): Completable {
        return Completable.create {

            cache.hazardDao.insertAll(*hazard.map { it.toData() }.toTypedArray()).blockingGet()
                .let { ids ->
                    if (ids.isNotEmpty()) {
                        hazard.forEachIndexed { index, hazardDomain ->
                            if (ids.size > index) {
                                hazardDomain.actions.forEach {
                                    it.hazardId = ids[index]
                                }
                                hazardDomain.photos.forEach {
                                    it.hazardId = ids[index]
                                }
                            }
                        }

                        cache.hazardDao.updateActions(*hazard.flatMap { it.actions.map { it.toData() } }
                            .toTypedArray()).blockingAwait()

                        cache.hazardDao.updatePhotos(*hazard.flatMap { it.photos.map { it.toData() } }
                            .toTypedArray()).blockingAwait()
                    }
                    it.onComplete()
                }
        }
    }

    /**
     * Removes the rejected hazard matched by its server id.
     */
    override fun deleteFetchedRejected(serverId: Int): Completable {

        return cache.hazardDao.deleteRejected(serverId)
    }

    /**
     * Passes through the DAO's list of server ids for drafts.
     */
    override fun getDraftServerIds(): Flowable<List<Int>> {

        return cache.hazardDao.getDraftsServerIds()
    }

    /**
     * Scoped by user id only; the DAO decides which rejected rows count as belonging to others.
     */
    override fun deleteOthersRejected(userId: Int): Completable {

        return cache.hazardDao.deleteOthersRejected(userId)
    }

    override fun deletePhoto(id: Long): Completable {

        return cache.hazardDao.deletePhoto(id)
    }

    override fun deleteAction(id: Long): Completable {

        return cache.hazardDao.deleteAction(id)
    }
}
