/*
 * Declares the contract for action data. It covers fetching actions from the server, keeping them
 * in a local cache scoped by user and company, and handling per-action communications, suggested
 * changes, documents and option submissions. Reads and remote calls return RxJava Flowable
 * streams. Cache writes and deletes return Completable, which signals only completion or failure.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.data.remote.dtos.ActionsLookupDto
import au.com.welmetix.stemsone.domain.entities.ActionCommunicationDomain
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.ActionLogDomain
import au.com.welmetix.stemsone.domain.entities.ActionSuggestedChangeDomain

import io.reactivex.Completable
import io.reactivex.Flowable

import java.io.InputStream

import okhttp3.MultipartBody

interface ActionRepository {

    fun getRemoteActions(): Flowable<List<ActionDomain>>

    /**
     * Takes any number of actions in one call, including none.
     */
    fun insertAll(vararg action: ActionDomain): Completable

    fun deleteAll(userId: Int, companyId: Int): Completable

    fun getCachedClosedActions(userId: Int, companyId: Int): Flowable<List<ActionDomain>>

    fun getCachedActions(userId: Int, companyId: Int): Flowable<List<ActionDomain>>

    /**
     * Cached lookups take a Long id, while markCommunicationsRead, addDocumentForAction and
     * downloadDocument take Int ids, so callers may need to convert between them.
     */
    fun getCachedAction(id: Long): Flowable<ActionDomain>

    fun getCachedActionLogs(actionId: Long): Flowable<List<ActionLogDomain>>

    fun getCommunications(actionId: Long): Flowable<List<ActionCommunicationDomain>>

    fun addCommunication(communicationSubmitDto: ActionCommunicationSubmitDto): Flowable<Boolean>

    fun markCommunicationsRead(actionId: Int): Flowable<Boolean>

    fun getSuggestedChanges(actionId: Long): Flowable<List<ActionSuggestedChangeDomain>>

    fun getActionsLookup(): Flowable<ActionsLookupDto>

    fun getDocuments(actionId: Long): Flowable<List<ActionDocumentDomain>>

    /**
     * Sends the file as a single multipart part, and the result is emitted as an Int.
     */
    fun addDocumentForAction(actionId: Int, document: MultipartBody.Part): Flowable<Int>

    /**
     * The option is passed as an Enum of ActionOptions separately from the submit DTO, so this one
     * method serves every option value.
     */
    fun performActionOption(actionOption: Enum<ActionOptions>, actionOptionSubmitDto: ActionOptionSubmitDto): Flowable<Boolean>

    /**
     * Callers receive a raw InputStream and must read and close it themselves.
     */
    fun downloadDocument(actionId: Int, documentId: Int): Flowable<InputStream>

    fun downloadPhoto(photoId: Long): Flowable<InputStream>
}
