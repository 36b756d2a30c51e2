/*
 * Exposes hazard, hazard type and org structure data to callers as RxJava Flowables. Each Flowable
 * runs blocking repository calls inside Flowable.create, emits a single value and then completes,
 * so the work runs on whatever thread subscribes. Most methods first check the session through
 * ensureSession, then read the sub and companyId from the current session to scope cached reads
 * and to stamp records. The sync methods pull remote hazards, attach user, company and server
 * hazard ids to each hazard, action and photo, and then replace or extend the local cache. Photos
 * that have a server path but no local path are downloaded into internal storage, and their new
 * local path is saved back through the repository.
 */
package au.com.welmetix.stemsone.domain.useCases

import android.content.Context

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.models.TypedResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.HazardActionDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardFilterDomain
import au.com.welmetix.stemsone.domain.entities.HazardPhotoDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.repositories.HazardRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.File

/**
 * ensureSession is inherited from BaseUseCase, which receives the same authProvider that the
 * methods below read currentSession from.
 */
class HazardsUseCase(private val context: Context, private val authProvider: AuthenticationProvider, private val repository: HazardRepository) : BaseUseCase(authProvider) {
    /**
     * Used to save downloaded photo files and to delete them later by a shared file-name prefix
     * that downloadPhoto builds.
     */
    private val storageManager = StorageManager(context)

    /**
     * Emits the cached hazards for the session's sub and companyId, or an empty list when the
     * session check fails. A null session, sub or companyId throws from !!, and Flowable.create
     * delivers that exception as onError.
     */
    fun getHazards(): Flowable<List<HazardDomain>> {
        // MISSING applies no backpressure handling, which works here because only one item is ever
        // emitted.
        return Flowable.create<List<HazardDomain>>({ observer ->
            val authSuccess = this.ensureSession(false).blockingFirst()

            if (authSuccess.success) {
                val session: SessionContext? = this.authProvider.currentSession
                observer.onNext(this.repository.getCachedHazards(session?.sub!!, session.companyId!!).blockingFirst())
            } else {
                observer.onNext(arrayListOf())
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Skips ensureSession and reads currentSession directly. A null session yields an empty list,
     * and otherwise the cached types are copied into a new ArrayList.
     */
    fun getTypes(): Flowable<List<HazardTypeDomain>> {
        return Flowable.create<List<HazardTypeDomain>>({ observer ->
            val session: SessionContext? = this.authProvider.currentSession

            observer.onNext(if (session != null) ArrayList(this.repository.getCachedTypes(session.companyId!!).blockingFirst()) else arrayListOf())

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Same shape as getHazards, but ensureSession is called with its default argument instead of
     * false.
     */
    fun getOrgStructures(): Flowable<List<OrgStructureDomain>> {
        return Flowable.create<List<OrgStructureDomain>>({ observer ->
            val authSuccess = this.ensureSession().blockingFirst()

            if (authSuccess.success) {
                val session: SessionContext? = this.authProvider.currentSession

                observer.onNext(this.repository.getCachedOrgStructures(session?.sub!!, session.companyId!!).blockingFirst())
            } else {
                observer.onNext(arrayListOf())
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Always emits a successful TypedResult. Paths that are already cached come first, followed by
     * newly downloaded ones. For example, with three photos (one with a localPath, one with only a
     * serverPath, one with neither), the result holds two paths if the download works; the photo
     * with neither path is skipped.
     */
    fun getHazardLocalPhotoPaths(hazard: HazardDomain): Flowable<TypedResult<List<String>>> {
        return Flowable.create<TypedResult<List<String>>>({ observer ->
            if (hazard.photos.isNullOrEmpty()) {
                Log.d("HazardsUseCase.getHazardLocalPhotoPaths: photos were empty")

                observer.onNext(TypedResult(true, null, arrayListOf()))
            } else {
                Log.d("HazardsUseCase.getHazardLocalPhotoPaths: got ${hazard.photos.count()} photos in")

                val localPaths: MutableList<String> = arrayListOf()

                // get the local paths cached already
                localPaths.addAll(hazard.photos.filter { x -> !x.localPath.isNullOrEmpty() }.map { y -> y.localPath!! })

                // get the remote paths, then download and save the photos they are linked to
                hazard.photos.filter { x -> x.localPath.isNullOrEmpty() && !x.serverPath.isNullOrEmpty() }.forEach { photo ->
                    val fileName = downloadPhoto(photo)

                    // A null or empty name from saveInternalFile leaves this photo out of the
                    // result and unpersisted, so a later call tries to download it again.
                    if (!fileName.isNullOrEmpty()) {
                        // The returned name is resolved against the app's filesDir to build the
                        // absolute path stored below.
                        val file: File = File(this.context.filesDir, fileName)

                        localPaths.add(file.absolutePath)

                        // update the saved local path photo entity
                        photo.localPath = file.absolutePath

                        // Setting localPath mutates the photo inside the caller's hazard, and
                        // persisting it means the next call treats the photo as already cached.
                        this.repository.updatePhoto(photo).blockingAwait()
                    }
                }

                observer.onNext(TypedResult(true, null, localPaths))
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Looks up the hazard by local id, then loads its actions and photos with the same id and
     * attaches them as fresh ArrayList copies. A null list leaves the hazard's existing field
     * unchanged, and a missing hazard emits TypedResult(false).
     */
    fun getHazard(id: Long): Flowable<TypedResult<HazardDomain>> {
        return Flowable.create<TypedResult<HazardDomain>>({ observer ->
            val hazard: HazardDomain? = this.repository.getCachedHazard(id).blockingFirst()

            if (hazard != null) {
                val actions: List<HazardActionDomain>? = this.repository.getCachedActions(id).blockingFirst()

                if (actions != null) {
                    hazard.actions = ArrayList(actions)
                }

                val photos: List<HazardPhotoDomain>? = this.repository.getCachedPhotos(id).blockingFirst()

                if (photos != null) {
                    hazard.photos = ArrayList(photos)
                }

                observer.onNext(TypedResult(true, null, hazard))
            } else {
                observer.onNext(TypedResult<HazardDomain>(false))
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Replaces the user's whole cached hazard set with the filtered remote result. Because the
     * delete runs before the insert, an empty remote list still clears every cached hazard for
     * this sub and companyId.
     */
    fun getRemoteHazards(filter: HazardFilterDomain): Flowable<List<HazardDomain>> {
        return Flowable.create<List<HazardDomain>>({ observer ->
            val authSuccess = this.ensureSession().blockingFirst()

            if (authSuccess.success) {
                val hazards = this.repository.getRemoteHazards(filter).blockingFirst()
                val session: SessionContext? = this.authProvider.currentSession

                // connect all of the data from the API
                hazards.forEach { hazard ->
                    hazard.userId = session?.sub!!
                    hazard.companyId = session.companyId!!

                    Log.d("HazardsUseCase.filter: hazard ${hazard.serverId} has ${hazard.actions.count()} actions")
                    Log.d("HazardsUseCase.filter: hazard ${hazard.serverId} has ${hazard.photos.count()} photos")

                    hazard.actions.forEach { action ->
                        action.userId = session.sub!!
                        action.companyId = session.companyId!!
                        action.serverHazardId = hazard.serverId
                    }

                    hazard.photos.forEach { photo ->
                        photo.userId = session.sub!!
                        photo.companyId = session.companyId!!
                        photo.serverHazardId = hazard.serverId
                    }
                }

                // delete all of this user's records, to replace them
                this.repository.deleteAll(session?.sub!!, session.companyId!!).blockingAwait()

                // insert these filtered records
                this.repository.insertAll(*hazards.toTypedArray()).blockingAwait()

                observer.onNext(hazards)
            } else {
                observer.onNext(arrayListOf())
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Reduces syncData's result to its success flag and emits a new OperationResult that carries
     * only that flag.
     */
    fun syncAll(): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({ observer ->
            if (this.syncData().blockingFirst().success) {
                observer.onNext(OperationResult(true))
            } else {
                observer.onNext(OperationResult(false))
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Fetches page 1 of remote hazards and replaces the user's cache with it. It then removes
     * fetched rejected copies, other users' rejected rows, and stored files whose names start with
     * hazard_photo_{sub}_{companyId}, which is the prefix downloadPhoto uses. It emits the
     * ensureSession result itself, so on failure nothing is touched.
     */
    fun syncData(): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({ observer ->
            val authSuccess = this.ensureSession().blockingFirst()

            if (authSuccess.success) {
                val session: SessionContext? = this.authProvider.currentSession
                val hazards = this.repository.getRemoteHazards(1).blockingFirst()

                // connect all of the data from the API
                hazards.forEach { hazard ->
                    hazard.userId = session?.sub!!
                    hazard.companyId = session.companyId!!

                    Log.d("HazardsUseCase.syncData: hazard ${hazard.serverId} has ${hazard.actions.count()} actions")
                    Log.d("HazardsUseCase.syncData: hazard ${hazard.serverId} has ${hazard.photos.count()} photos")

                    hazard.actions.forEach { action ->
                        action.userId = session.sub!!
                        action.companyId = session.companyId!!
                        action.serverHazardId = hazard.serverId
                    }

                    hazard.photos.forEach { photo ->
                        photo.userId = session.sub!!
                        photo.companyId = session.companyId!!
                        photo.serverHazardId = hazard.serverId
                    }
                }

                // delete all of this user's records, to replace them
                this.repository.deleteAll(session?.sub!!, session.companyId!!).blockingAwait()

                // insert these filtered records
                this.repository.insertAll(*hazards.toTypedArray()).blockingAwait()

                //flush the fetched rejected status items
                val serversIdsToDelete = this.repository.getDraftServerIds().blockingFirst()
                // Calls deleteFetchedRejected once for each server id returned by
                // getDraftServerIds; an empty list deletes nothing.
                for(currServerId in serversIdsToDelete){
                    this.repository.deleteFetchedRejected(currServerId).blockingAwait()
                }

                //flush the other user's rejected status items
                this.repository.deleteOthersRejected(session.sub!!).blockingAwait()

                //flush downloaded hazard photos that are no longer required
                this.storageManager.deleteAll("hazard_photo_${session.sub}_${session.companyId}")
            }

            // Emitted on both paths, so callers see the session check's result rather than a
            // result for the sync steps.
            observer.onNext(authSuccess)
            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Fetches the company's remote types and stamps each type and subtype with companyId. Each
     * subtype also gets the parent's serverId as typeServerId. The method emits true whenever the
     * session check passes, including when no types arrive.
     */
    fun syncTypes(): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({ observer ->
            Log.d("HazardsUseCase.syncTypes called")
            val authSuccess = this.ensureSession().blockingFirst()

            if (authSuccess.success) {
                Log.d("HazardsUseCase.syncTypes: session ensured")

                val session: SessionContext? = this.authProvider.currentSession
                val types: List<HazardTypeDomain> = this.repository.getRemoteTypes(session?.companyId!!).blockingFirst()

                Log.d("HazardsUseCase.syncTypes: received ${types.count()} remote types")

                // connect the company, and the parent type
                types.forEach { type ->
                    type.companyId = session.companyId!!
                    type.subTypes.forEach { subType ->
                        subType.companyId = session.companyId!!
                        subType.typeServerId = type.serverId
                    }
                }

                // An empty remote list leaves the cached types in place rather than wiping them.
                if (types.isNotEmpty()) {
                    // delete all of this company's types, to replace them
                    this.repository.deleteAllTypes(session.companyId!!).blockingAwait()

                    // insert these records
                    this.repository.insertAllTypes(*types.toTypedArray()).blockingAwait()
                }
                observer.onNext(OperationResult(true))
            } else {
                Log.d("HazardsUseCase.syncTypes: session check failed")
                observer.onNext(OperationResult(false))
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * The file name combines userId, companyId, local hazardId and local photo id, so it starts
     * with the prefix that syncData deletes. The photo stream is fetched by serverId and saved
     * with a .jpg extension, and the caller treats a null or empty return as a failed download.
     */
    private fun downloadPhoto(photo: HazardPhotoDomain): String? {
        val fileName = "hazard_photo_${photo.userId}_${photo.companyId}_${photo.hazardId}_${photo.id}"
        val stream = this.repository.downloadPhoto(photo.serverId).blockingFirst()

        return this.storageManager.saveInternalFile(stream, ".jpg", fileName)
    }

    /**
     * An existing hazard (id not 0) whose status is not the internal rejected text is updated in
     * place and keeps its status. A new hazard, or a rejected one, is set to "Draft" and inserted.
     * For example, a hazard with id 5 and rejected status takes the insert path. The method always
     * emits true.
     */
    fun saveHazardDraft(hazard: HazardDomain): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({ observer ->
            Log.d("HazardsUseCase.saveHazardDraft called")

            val session: SessionContext? = this.authProvider.currentSession

            hazard.userId = session?.sub!!
            hazard.companyId = session.companyId!!

            // The status is compared to the string resource text, so a status that differs from
            // that resource in case or spelling counts as not rejected.
            if (hazard.id != 0L && !hazard.approvalStatus.equals(context.resources.getString(R.string.rejected_status_text_internal))) {
                this.repository.updateHazard(hazard).blockingAwait()
            } else {
                val hazards: MutableList<HazardDomain> = arrayListOf()

                //check if there was a existing server record
                if(hazard.approvalStatus.equals(context.resources.getString(R.string.rejected_status_text_internal))){
                    //flush the fetched rejected status records first
                    this.repository.deleteFetchedRejected(hazard.serverId).blockingAwait()
                }

                //update to draft
                hazard.approvalStatus = "Draft"

                hazards.add(hazard)

                this.repository.insertAll(*hazards.toTypedArray()).blockingAwait()
            }

            observer.onNext(OperationResult(true))

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Emits the hazard's local row id. A new hazard (id 0) is inserted through insertNoNetDraft,
     * which returns row ids directly without an Rx call, and the first id is emitted. An existing
     * hazard is updated and its own id is emitted. Unlike saveHazardDraft, this method does not
     * change approvalStatus.
     */
    fun saveNoNetHazardDraft(hazard: HazardDomain): Flowable<Long> {
        return Flowable.create<Long>({ observer ->
            Log.d("HazardsUseCase.saveNoNetHazardDraft called")

            val session: SessionContext? = this.authProvider.currentSession
            // Read only on the insert path, where it holds the ids returned for the single
            // inserted hazard.
            var rowIds = emptyList<Long>()

            hazard.userId = session?.sub!!
            hazard.companyId = session.companyId!!

            if (hazard.id == 0L) {
                val hazards: MutableList<HazardDomain> = arrayListOf()

                hazards.add(hazard)

                rowIds = this.repository.insertNoNetDraft(*hazards.toTypedArray())

                observer.onNext(rowIds[0])
            } else {
                this.repository.updateHazard(hazard).blockingAwait()

                observer.onNext(hazard.id)
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Same as getHazards, with the status string passed through to the cached query.
     */
    fun getHazardsPerStatus(status: String): Flowable<List<HazardDomain>> {
        return Flowable.create<List<HazardDomain>>({ observer ->
            val authSuccess = this.ensureSession(false).blockingFirst()

            if (authSuccess.success) {
                val session: SessionContext? = this.authProvider.currentSession

                observer.onNext(this.repository.getCachedHazardsPerStatus(session?.sub!!, session.companyId!!, status).blockingFirst())
            } else {
                observer.onNext(arrayListOf())
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Overwrites the caller's hazard userId and companyId with the session values, then archives
     * by local id. isArchived is passed through unchanged. No session check is made beyond the !!
     * on currentSession.
     */
    fun archiveHazard(hazard: HazardDomain,isArchived:Int):Flowable<OperationResult>{
        return Flowable.create<OperationResult>({ observer ->
            Log.d("HazardsUseCase.archiveHazard called")

            val session: SessionContext? = this.authProvider.currentSession

            hazard.userId = session?.sub!!
            hazard.companyId = session.companyId!!

            this.repository.archiveHazard(hazard.userId,hazard.companyId,hazard.id,isArchived).blockingAwait()

            observer.onNext(OperationResult(true))
            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * The row is addressed by the hazard's server id plus the session's sub and companyId, not by
     * local id. The session is not checked through ensureSession.
     */
    fun setHazardViewed(eventServerId:Int, isViewed:Int):Flowable<OperationResult>{
        return Flowable.create<OperationResult>({ observer ->
            val session: SessionContext? = this.authProvider.currentSession

            this.repository.viewedHazard(session?.sub!!,session.companyId!!,eventServerId, isViewed).blockingAwait()
            observer.onNext(OperationResult(true))
            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Fetches one remote page and stamps it like syncData, but inserts without deleting first, so
     * successive pages add to the cache. The method emits the page, or an empty list when the
     * session check fails.
     */
    fun getPagedHazards(pageNumber:Int):Flowable<List<HazardDomain>>{
        return Flowable.create<List<HazardDomain>>({ observer ->
            val authSuccess = this.ensureSession().blockingFirst()
            var retValList = emptyList<HazardDomain>()

            if(authSuccess.success){
                val session: SessionContext? = this.authProvider.currentSession
                val hazards = this.repository.getRemoteHazards(pageNumber).blockingFirst()

                // connect all of the data from the API
                hazards.forEach { hazard ->
                    hazard.userId = session?.sub!!
                    hazard.companyId = session.companyId!!

                    Log.d("HazardsUseCase.syncData: hazard ${hazard.serverId} has ${hazard.actions.count()} actions")
                    Log.d("HazardsUseCase.syncData: hazard ${hazard.serverId} has ${hazard.photos.count()} photos")

                    hazard.actions.forEach { action ->
                        action.userId = session.sub!!
                        action.companyId = session.companyId!!
                        action.serverHazardId = hazard.serverId
                    }

                    hazard.photos.forEach { photo ->
                        photo.userId = session.sub!!
                        photo.companyId = session.companyId!!
                        photo.serverHazardId = hazard.serverId

                    }
                }

                // insert these filtered records
                this.repository.insertAll(*hazards.toTypedArray()).blockingAwait()

                // The stamped list is emitted, so callers receive the same objects that were
                // inserted.
                retValList = hazards
            }

            observer.onNext(retValList)
            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Not wrapped in a Flowable, so the delete blocks the calling thread until it completes.
     */
    fun deleteRejectedAfterDraft(serverId: Int){
        this.repository.deleteFetchedRejected(serverId).blockingAwait()
    }

    /**
     * Mirrors getOrgStructures, but calls ensureSession(false) and reads the filtered org
     * structure cache.
     */
    fun getOrgStructuresFiltered(): Flowable<List<OrgStructureFilteredDomain>> {
        return Flowable.create<List<OrgStructureFilteredDomain>>({ observer ->
            val authSuccess = this.ensureSession(false).blockingFirst()

            if (authSuccess.success) {
                val session: SessionContext? = this.authProvider.currentSession

                observer.onNext(this.repository.getCachedOrgStructuresFiltered(session?.sub!!, session.companyId!!).blockingFirst())
            } else {
                observer.onNext(arrayListOf())
            }

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Deletes the photo row by local id and always emits true. No file in storage is removed here.
     */
    fun deletePhoto(id: Long) : Flowable<OperationResult> {
        return Flowable.create<OperationResult>({ observer ->
            this.repository.deletePhoto(id).blockingAwait()

            observer.onNext(OperationResult(true))

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Deletes the action row by local id and always emits true once the delete completes.
     */
    fun deleteAction(id: Long) : Flowable<OperationResult> {
        return Flowable.create<OperationResult>({ observer ->
            this.repository.deleteAction(id).blockingAwait()

            observer.onNext(OperationResult(true))

            observer.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
