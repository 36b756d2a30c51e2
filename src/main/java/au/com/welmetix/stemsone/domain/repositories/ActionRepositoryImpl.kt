/*
 * Serves action data by joining a local database DAO with a remote actions API. The read methods
 * turn each list of cached rows into domain objects with fromData, so they emit whenever the DAO
 * stream emits. The remote write calls are wrapped in Flowable.create, which blocks for the first
 * response inside the emitter and emits one Boolean before completing. insertAll stores the parent
 * actions first, then uses the returned row ids to set actionId on their child records before it
 * inserts those children.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.ActionsRemote
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionsLookupDto
import au.com.welmetix.stemsone.domain.entities.ActionCommunicationDomain
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.ActionLogDomain
import au.com.welmetix.stemsone.domain.entities.ActionSuggestedChangeDomain

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable

import java.io.InputStream
import java.net.HttpURLConnection

import okhttp3.MultipartBody

class ActionRepositoryImpl(
    private val cache: StemsOneDatabase,
    private val remote: ActionsRemote
) : ActionRepository {

    /**
     * Only the mapping is done here; the rows are chosen by userId and companyId in the DAO query,
     * and each new list from the DAO yields a new list of ActionDomain.
     */
    override fun getCachedActions(userId: Int, companyId: Int): Flowable<List<ActionDomain>> =
        cache.actionDao.getAll(userId, companyId).map { actionDatas ->
            actionDatas.map { ActionDomain.fromData(it) }
        }

    override fun getCachedClosedActions(userId: Int, companyId: Int): Flowable<List<ActionDomain>> =
        cache.actionDao.getClosedActions(userId, companyId).map { actionDatas ->
            actionDatas.map { ActionDomain.fromData(it) }
        }

    override fun getCachedAction(id: Long): Flowable<ActionDomain> {
        TODO("Not yet implemented")
    }

    override fun downloadPhoto(photoId: Long): Flowable<InputStream> {
        TODO("Not yet implemented")
    }

    override fun getCachedActionLogs(actionId: Long): Flowable<List<ActionLogDomain>> =
        cache.actionDao.getLogs(actionId).map { logDatas ->
            logDatas.map { ActionLogDomain.fromData(it) }
    }

    override fun getSuggestedChanges(actionId: Long): Flowable<List<ActionSuggestedChangeDomain>> =
        cache.actionDao.getSuggestedChanges(actionId).map { suggestedChangeData ->
            suggestedChangeData.map { ActionSuggestedChangeDomain.fromData(it) }
        }

    override fun getCommunications(actionId: Long): Flowable<List<ActionCommunicationDomain>> =
        cache.actionDao.getCommunications(actionId).map { communicationData ->
            communicationData.map { ActionCommunicationDomain.fromData(it) }
        }

    override fun addCommunication(communicationSubmitDto: ActionCommunicationSubmitDto): Flowable<Boolean> =
        Flowable.create<Boolean>({ emitter ->
            val observable = remote.addCommunication(
                communicationSubmitDto.actionId,
                communicationSubmitDto
            )
            // blockingFirst holds whatever thread subscribed to this Flowable until the remote
            // emits, so the caller's scheduler decides which thread waits. If it throws,
            // Flowable.create catches the exception and sends it downstream as onError.
            val response = observable.blockingFirst()
            // Only exactly 200 counts as success, so a 201 or 204 response emits false. A failure
            // still ends with onComplete, so subscribers see false rather than an error.
            if (response.isSuccessful && response.code() == HttpURLConnection.HTTP_OK) {
                Log.d("addCommunication = success")
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                Log.d("addCommunication = fail ${response.code()}")
                emitter.onNext(false)
                emitter.onComplete()
            }
        }, BackpressureStrategy.MISSING)

    override fun performActionOption(
        actionOption: Enum<ActionOptions>,
        actionOptionSubmitDto: ActionOptionSubmitDto
    ): Flowable<Boolean> = Flowable.create<Boolean>( { emitter ->
        val observable = when (actionOption) {
            // Each listed option sends the same submit DTO unchanged to its own endpoint, and the
            // response is then judged by the same 200 rule as addCommunication.
            ActionOptions.RB_CLOSE -> remote.rbClose(actionOptionSubmitDto)
            ActionOptions.RB_ACCEPT -> remote.rbAccept(actionOptionSubmitDto)
            ActionOptions.RB_DECLINE -> remote.rbDecline(actionOptionSubmitDto)
            ActionOptions.RB_CLOSE_APPROVE -> remote.rbCloseApprove(actionOptionSubmitDto)
            ActionOptions.RB_CLOSE_DECLINE -> remote.rbCloseDecline(actionOptionSubmitDto)
            ActionOptions.RB_REOPEN -> remote.rbReopen(actionOptionSubmitDto)
            ActionOptions.RB_ACCEPT_SUGGESTED -> remote.rbAcceptSuggestedChanges(actionOptionSubmitDto)
            ActionOptions.RB_DECLINE_SUGGESTED -> remote.rbDeclineSuggestedChanges(actionOptionSubmitDto)
            ActionOptions.RA_ACCEPT -> remote.raAccept(actionOptionSubmitDto)
            ActionOptions.RA_DECLINE -> remote.raDecline(actionOptionSubmitDto)
            ActionOptions.RA_CLOSE -> remote.raClose(actionOptionSubmitDto)
            else -> null
        }
        val response = observable?.blockingFirst()
        // A false result is logged with the HTTP code and still completes normally, so callers
        // tell outcomes apart by the emitted value alone.
        if (response!!.isSuccessful && response.code() == HttpURLConnection.HTTP_OK) {
            Log.d("Action option = success")
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            Log.d("Action option = fail ${response.code()}")
            emitter.onNext(false)
            emitter.onComplete()
        }
    }, BackpressureStrategy.MISSING)

    override fun getDocuments(actionId: Long): Flowable<List<ActionDocumentDomain>> =
        cache.actionDao.getDocuments(actionId).map { documentData ->
            documentData.map { ActionDocumentDomain.fromData(it) }
        }

    override fun downloadDocument(actionId: Int, documentId: Int): Flowable<InputStream> =
        Flowable.create<InputStream>({ emitter ->
            val body = remote.downloadDocument(actionId, documentId).blockingFirst()
            // The emitted stream reads straight from the response body, so the subscriber must
            // consume it; nothing is copied into memory here.
            emitter.onNext(body.byteStream())
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)

    /**
     * One getActions call is made with fixed arguments 1 and 250, and only the data list of that
     * single response is mapped, so no further requests follow.
     */
    override fun getRemoteActions(): Flowable<List<ActionDomain>> =
        remote.getActions(1, 250).map { actions ->
            actions.data.map {
                Log.d("ActionRepositoryImpl.getRemoteActions: action ${it.actionId} has ${it.status} status")
                ActionDomain.fromDto(it)
            }
        }

    /**
     * Passed straight through with no caching or mapping.
     */
    override fun getActionsLookup(): Flowable<ActionsLookupDto> = remote.getActionsLookup()

    /**
     * Same blocking pattern and 200-only success rule as addCommunication.
     */
    override fun markCommunicationsRead(actionId: Int): Flowable<Boolean> =
        Flowable.create<Boolean>({ emitter ->
            val observable = remote.markCommunicationsRead(actionId)
            val response = observable.blockingFirst()
            if (response.isSuccessful && response.code() == HttpURLConnection.HTTP_OK) {
                Log.d("markCommunicationsRead = success")
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                Log.d("markCommunicationsRead = fail ${response.code()}")
                emitter.onNext(false)
                emitter.onComplete()
            }
        }, BackpressureStrategy.MISSING)

    /**
     * The Int from addDocument is emitted unchanged and then the stream completes.
     */
    override fun addDocumentForAction(actionId: Int, document: MultipartBody.Part): Flowable<Int> =
        Flowable.create<Int>({ emitter ->
            val integer = remote.addDocument(actionId, document).blockingFirst()
            android.util.Log.e("data", integer.toString())
            emitter.onNext(integer)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)

    /**
     * The deletion is scoped to one user and company by the DAO.
     */
    override fun deleteAll(userId: Int, companyId: Int): Completable =
        cache.actionDao.deleteAll(userId, companyId)

    override fun insertAll(vararg action: ActionDomain): Completable =
        Completable.create { emitter ->
            val insertIds = cache.actionDao.insertAll(*action.map { it.toData() }.toTypedArray()).blockingGet()
            // If no ids come back, no child records are written, but the Completable still
            // completes successfully.
            if (insertIds.isNotEmpty()) {
                action.forEachIndexed { index, actionDomain ->
                    if (insertIds.size > index) {
                        // Children are changed in place, so the toData conversions below carry the
                        // new parent id.
                        actionDomain.suggestedChanges.forEach { it.actionId = insertIds[index] }
                        actionDomain.documents.forEach { it.actionId = insertIds[index] }
                        actionDomain.communications.forEach { it.actionId = insertIds[index] }
                        actionDomain.logs.forEach { it.actionId = insertIds[index] }
                    }
                }
                // Each child type is flattened across all actions and written in one batched call.
                // The four calls run in sequence: suggested changes, documents, communications,
                // then logs, each waiting for the one before.
                cache.actionDao.insertSuggestedChanges(*action.flatMap { it.suggestedChanges }.map { it.toData() }.toTypedArray()).blockingAwait()
                cache.actionDao.insertDocuments(*action.flatMap { it.documents }.map { it.toData() }.toTypedArray()).blockingAwait()
                cache.actionDao.insertCommunications(*action.flatMap { it.communications }.map { it.toData() }.toTypedArray()).blockingAwait()
                cache.actionDao.insertLogs(*action.flatMap { it.logs }.map { it.toData() }.toTypedArray()).blockingAwait()
            }
            // An exception from any blocking call above skips this line, and create routes that
            // exception to onError instead.
            emitter.onComplete()
        }

}
