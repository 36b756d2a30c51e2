/*
 * Wraps ActionRepository calls for actions, their logs, suggested changes, communications,
 * documents and lookups as Flowables that emit one value and then complete. Most methods first
 * block on ensureSession from BaseUseCase and call the repository only when that succeeds;
 * otherwise they emit an empty list, a default object or a failed OperationResult. All work sits
 * inside Flowable.create, so nothing runs until subscription, and each repository call is awaited
 * with blockingFirst or blockingAwait on the subscribing thread. getActions assembles cached data
 * for the current user and company, while syncData replaces that cache with the remote list.
 */
package au.com.welmetix.stemsone.domain.useCases

import android.content.Context

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionsLookupDto
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.repositories.ActionRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe

import java.security.InvalidParameterException

import okhttp3.MultipartBody

//region Class
class ActionsUseCase(
    private val context: Context,
    private val authProvider: AuthenticationProvider,
    private val repository: ActionRepository
) : BaseUseCase(authProvider) {

    //region Methods

    //region Public Methods

    fun getActions(): Flowable<List<ActionDomain>> {
        // Because every step blocks, the whole assembly runs on whatever thread subscribes, and
        // the single list is emitted only after all reads finish.
        return Flowable.create(FlowableOnSubscribe<List<ActionDomain>> {
            // Only a successful session check allows reading the cache; on failure the empty list
            // below is emitted instead of an error.
            val operation = ensureSession(false).blockingFirst()
            if (operation.success) {
                val session = authProvider.currentSession
                // The session, its sub and its companyId must all be non-null; a null makes `!!`
                // throw inside create, and Flowable.create passes that throwable to onError.
                val list = repository.getCachedActions(session?.sub!!, session.companyId!!).blockingFirst()
                val closed = repository.getCachedClosedActions(session.sub!!, session.companyId!!).blockingFirst()
                // Closed actions are appended in place, so the emitted list holds open actions
                // first and then closed ones. The cast requires the repository's list to be an
                // ArrayList, or a ClassCastException reaches onError.
                if (closed.isNotEmpty()){
                    (list as ArrayList<ActionDomain>).addAll(closed)
                }
                // Each of the four passes makes one blocking read per action, so 10 actions cost
                // 40 repository calls before anything is emitted. Logs are added to the action's
                // existing list rather than replacing it.
                list.forEach {
                    val all = repository.getCachedActionLogs(it.id).blockingFirst()
                    it.logs.addAll(all)
                }
                list.forEach {
                    val suggestedChanges = repository.getSuggestedChanges(it.id).blockingFirst()
                    it.suggestedChanges.addAll(suggestedChanges)
                }
                list.forEach {
                    val communications = repository.getCommunications(it.id).blockingFirst()
                    it.communications.addAll(communications)
                }
                list.forEach {
                    val documents = repository.getDocuments(it.id).blockingFirst()
                    it.documents.addAll(documents)
                }
                // The count includes the appended closed actions.
                Log.d("ActionsUseCase.getActions: records ${list.size}")
                it.onNext(list)

            } else {
                // A failed session still yields one emission, so subscribers see an empty list
                // rather than an error.
                it.onNext(mutableListOf())
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Blocks until syncData emits, then emits OperationResult(true) whatever value syncData
     * produced.
     */
    fun syncAll(): Flowable<OperationResult> {
        return Flowable.create(FlowableOnSubscribe<OperationResult> {
            val result = syncData().blockingFirst()
            it.onNext(OperationResult(true))
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    //region Sync Data
    fun syncData(): Flowable<OperationResult> {
        return Flowable.create(FlowableOnSubscribe<OperationResult> {
            // Held in a var so the catch block can replace a successful session result with a
            // failure.
            var operation = ensureSession().blockingFirst()
            if (operation.success) {
                val session = authProvider.currentSession
                try {
                    //1- perform sync data logic
                    val remoteActionLogs = repository.getRemoteActions().blockingFirst()
                    // Each remote record is stamped with the current user and company, the same
                    // keys deleteAll and the cached reads use.
                    remoteActionLogs.forEach {
                        it.userId = session?.sub!!
                        it.companyId = session.companyId!!
                    }
                    //2- Delete everything
                    repository.deleteAll(session?.sub!!, session.companyId!!).blockingAwait()
                    //3- insert synced in local repository
                    repository.insertAll(*remoteActionLogs.toTypedArray()).blockingAwait()
                } catch (ex: Exception) {
                    // Exceptions are logged and turned into a failed result, so the Flowable never
                    // errors from sync work.
                    Log.log(ex)
                    operation = OperationResult(false)
                }
            }
            // Emits the session check's result, or a failure when the sync threw, so a failed
            // session is reported as it came from ensureSession.
            it.onNext(operation)
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
    //endregion

    fun addCommunication(communicationSubmitDto: ActionCommunicationSubmitDto): Flowable<OperationResult> {
        return Flowable.create(FlowableOnSubscribe<OperationResult> {
            var success = false
            // The repository call is skipped when the session check fails, leaving success false.
            if (ensureSession().blockingFirst().success) {
                success = repository.addCommunication(communicationSubmitDto).blockingFirst()
            }
            it.onNext(OperationResult(success))
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    fun markCommunicationsRead(actionId: Int): Flowable<OperationResult> {
        return Flowable.create(FlowableOnSubscribe<OperationResult> {
            var success = false
            if (ensureSession().blockingFirst().success) {
                // Same pattern as addCommunication: a failed session yields OperationResult(false)
                // without contacting the repository.
                success = repository.markCommunicationsRead(actionId).blockingFirst()
            }
            it.onNext(OperationResult(success))
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Unlike the other writes, no session check is made; the emitted Int is whatever status the
     * repository reports.
     */
    fun addDocumentForAction(actionId: Int, document: MultipartBody.Part): Flowable<Int> {
        return Flowable.create(FlowableOnSubscribe<Int> {
            var status = repository.addDocumentForAction(actionId, document).blockingFirst()
            // Writes the status to the Android log at error level on every call.
            android.util.Log.e("post reques", "" + status)
            it.onNext(status)
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    //endregion

    //region Actions
    fun actionOptions(option: Enum<ActionOptions>, actionOptionSubmitDto: ActionOptionSubmitDto): Flowable<OperationResult> {
        return Flowable.create(FlowableOnSubscribe<OperationResult> {
            var success = false
            if (ensureSession().blockingFirst().success) {
                // option is typed Enum<ActionOptions>, so this when is a statement; a value
                // matching none of the branches leaves success false.
                when (option) {
                    ActionOptions.RB_CLOSE -> {
                        success = repository.performActionOption(ActionOptions.RB_CLOSE, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_ACCEPT -> {
                        success = repository.performActionOption(ActionOptions.RB_ACCEPT, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_DECLINE -> {
                        success = repository.performActionOption(ActionOptions.RB_DECLINE, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_CLOSE_APPROVE -> {
                        success = repository.performActionOption(ActionOptions.RB_CLOSE_APPROVE, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_CLOSE_DECLINE -> {
                        success = repository.performActionOption(ActionOptions.RB_CLOSE_DECLINE, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_REOPEN -> {
                        success = repository.performActionOption(ActionOptions.RB_REOPEN, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_ACCEPT_SUGGESTED -> {
                        success = repository.performActionOption(ActionOptions.RB_ACCEPT_SUGGESTED, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RB_DECLINE_SUGGESTED -> {
                        success = repository.performActionOption(ActionOptions.RB_DECLINE_SUGGESTED, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RA_ACCEPT -> {
                        success = repository.performActionOption(ActionOptions.RA_ACCEPT, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RA_DECLINE -> {
                        success = repository.performActionOption(ActionOptions.RA_DECLINE, actionOptionSubmitDto).blockingFirst()
                    }
                    ActionOptions.RA_CLOSE -> {
                        success = repository.performActionOption(ActionOptions.RA_CLOSE, actionOptionSubmitDto).blockingFirst()
                    }
                }

            }
            it.onNext(OperationResult(success))
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
    //endregion

    //region Downloads
    fun downloadAttachment(context: Context, documentDomain: ActionDocumentDomain): Flowable<String> {
        return Flowable.create(FlowableOnSubscribe<String> {
            // A serverId of 0 is rejected with InvalidParameterException before any download is
            // attempted.
            if (documentDomain.serverId==0) {
                it.onError(InvalidParameterException())
                it.onComplete()
            }
            else {
                // The downloaded stream is saved to internal storage under the action-document
                // prefix with the trimmed extension; a null extension makes `!!` throw, which
                // reaches onError.
                val inputStream = repository.downloadDocument(documentDomain.serverActionId, documentDomain.serverId).blockingFirst()
                val filePath = StorageManager(context).saveInternalFile(
                    inputStream, documentDomain.extension!!.trim(), StorageManager.ACTION_DOCUMENT_FILE_PREFIX
                )
                // A null path from saveInternalFile is emitted as an empty string rather than as
                // an error.
                it.onNext(filePath ?: "")
                it.onComplete()
            }
        }, BackpressureStrategy.MISSING)
    }
    //endregion

    //region Look ups
    fun getActionsLookup():Flowable<ActionsLookupDto>{
        return Flowable.create(FlowableOnSubscribe<ActionsLookupDto>{
            // The default ActionsLookupDto is emitted unchanged when the session check fails, so
            // callers always receive a lookup object.
            var operationResult = ensureSession().blockingFirst()
            var result = ActionsLookupDto()
            if(operationResult.success){
                result = repository.getActionsLookup().blockingFirst()
            }
            it.onNext(result)
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
    //endregion
    //endregion
}
//endregion
