package au.com.welmetix.stemsone.domain.useCases

import android.content.Context

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.TypedResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.data.remote.dtos.EventSubmitDto
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.data.remote.response.photoSubmitResponse.PhotoUploadResponse
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.CustomizedEventFormSettingsDomain
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventPhotoDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.repositories.EventRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.File

import okhttp3.MultipartBody

/**
 * Use case to handle events
 */
class EventsUseCase  constructor(
    private val context: Context,
    private val authProvider: AuthenticationProvider,
    private val repository: EventRepository,
) : BaseUseCase(authProvider) {

    /**
     * Every method here runs blocking repository calls inside Flowable.create, so it blocks the
     * thread it is subscribed on. An exception thrown inside, including from a !! on a missing
     * session, sub or companyId, reaches the subscriber as onError.
     */
    private val storageManager: StorageManager = StorageManager(context)

    /**
     * Returns a list of cached [EventDomain]
     *
     *
     * @return A list of [EventDomain]
     */
    fun getEvents(): Flowable<List<EventDomain>> {
        // A failed session check emits an empty list rather than an error.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()
                // Cached events are scoped to the session's user and company, and both must be
                // non-null.
                val models = repository.getCachedEvents(currentSession!!.sub!!, currentSession.companyId!!).blockingFirst()
                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a flowable of the cached org structures wrapped in OrgStructureDomain
     *
     * @return a [Flowable<List<OrgStructureDomain>>]
     */
    fun getOrgStructures(): Flowable<List<OrgStructureDomain>> {
        // The cache is read whatever the session check returns. A null session or id surfaces as
        // onError from the !! below.
        return Flowable.create({ emitter ->
            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()

            //Get current session
            val currentSession = authProvider.getCurrentSession()

            //Get the data
            val models = repository.getCachedOrgStructures(currentSession!!.sub!!, currentSession.companyId!!).blockingFirst()
            emitter.onNext(models)

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Download all the photos of an event and return their local path
     * @param event: event to get photos from
     *
     *
     * @return new file paths
     */
    fun getEventLocalPhotoPaths(event: EventDomain) : Flowable<TypedResult<List<String>>> {
        // A null or empty photo list still emits success with an empty list. Otherwise the local
        // paths come first, followed by newly downloaded ones in photo order. Example: one local,
        // one server-only and one with no paths gives at most two entries.
        return Flowable.create({ emitter ->
            val files = event.photos

            if (files.isNullOrEmpty()) {
                Log.d("EventsUseCase.getEventLocalPhotoPaths: files were empty")
                emitter.onNext(TypedResult(true, null, mutableListOf<String>()))
            } else {
                Log.d("EventsUseCase.getEventLocalPhotoPaths: got ${files.count()} files in")
                val result = mutableListOf<String>()
                val locals = files.filter { !it.localPath.isNullOrEmpty() }.map {it.localPath!!}
                result.addAll(locals)

                // Only photos with no local path but a server path are downloaded. A photo with
                // neither path is skipped and contributes nothing to the result.
                val toDownload = files.filter {it.localPath.isNullOrEmpty() && !it.serverPath.isNullOrEmpty()}
                for (download in toDownload) {
                    val res = downloadPhoto(download)
                    // An empty name means nothing was saved, so that photo is left out of the
                    // result and its record is not updated.
                    if (res.isNotEmpty()) {
                        // The saved name is resolved against the app's filesDir to form the
                        // absolute path that is returned and stored.
                        val newFile = File(context.filesDir, res)
                        result.add(newFile.absolutePath)
                        // Storing the local path means this photo falls in the "locals" branch on
                        // later calls and is not downloaded again.
                        download.localPath = newFile.absolutePath
                        repository.updatePhoto(download).blockingAwait()
                    }
                }

                emitter.onNext(TypedResult(true, null, result))
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a single [EventDomain] by its ID.
     *
     *@param id
     * The ID of the event [Long]
     *
     * @return [EventDomain] or null if error
     */
    fun getEvent(id: Long) : Flowable<TypedResult<EventDomain>> {
        // A missing event emits TypedResult(false) instead of an error. Details, actions and
        // photos are copied into new lists. When one of them is null, that field keeps whatever
        // the cached event already held.
        return Flowable.create({ emitter ->
            //Get the event
            val event = repository.getCachedEvent(id).blockingFirst()
            if  (event != null) {
                //Add the event details, actions and photos
                val eventDetails = repository.getAllCachedEventDetails(id).blockingFirst()
                if (eventDetails != null) {
                    event.eventDetails = ArrayList(eventDetails)
                }
                val actions = repository.getCachedActions(id).blockingFirst()
                if (actions != null) {
                    event.suggestedActions = ArrayList(actions)
                }
                val photos = repository.getCachedPhotos(id).blockingFirst()
                if (photos != null) {
                    event.photos = ArrayList(photos)
                }

                emitter.onNext(TypedResult(true, null, event))
            } else {
                emitter.onNext(TypedResult(false))
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return the event details given their ID.
     *
     *@param id
     * The ID of the event details [Long]
     *
     * @return [EventDetailsDomain] or null if error
     */
    fun getEventDetails(id: Long) : Flowable<TypedResult<EventDetailsDomain>> {
        return Flowable.create({ emitter ->
            //Get the event details
            val eventDetails = repository.getCachedEventDetails(id).blockingFirst()
            if  (eventDetails != null) {
                emitter.onNext(TypedResult(true, null, eventDetails))
            } else {
                emitter.onNext(TypedResult(false))
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Sync events, body parts, assets and types from remote if there's a session
     */
    fun syncAll() : Flowable<OperationResult> {
        // Both syncs always run, events first. Each does its own session check. The combined
        // result is true only when both succeed.
        return Flowable.create({ emitter ->
            val events = syncData().blockingFirst()
            val types = syncBodyPartsEtc().blockingFirst()


            if (events.success && types.success) {
                emitter.onNext(OperationResult(true))
            } else {
                emitter.onNext(OperationResult(false))
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Sync events from remote if there's a session
     */
    fun syncData() : Flowable<OperationResult> {
        return Flowable.create({ emitter ->
            //Check session
            val session = ensureSession()
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                try {
                    //Get remote events
                    val events = repository.getRemoteEvents().blockingFirst()

                    //Update to have the user and company id
                    for (event in events) {
                        // Each event and all its children are stamped with the session's user and
                        // company. The deleteAll below is scoped by the same pair, so the next
                        // sync removes exactly these rows.
                        event.userId = currentSession!!.sub!!
                        event.companyId = currentSession.companyId!!
                        Log.d("EventsUseCase.syncData: event ${event.serverId} has ${event.eventDetails?.size} eventDetails")
                        Log.d("EventsUseCase.syncData: event ${event.serverId} has ${event.suggestedActions.size} actions")
                        Log.d("EventsUseCase.syncData: event ${event.serverId} has ${event.photos.size} files")

                        //Use the event id
                        event.suggestedActions.forEach{
                            it.userId = currentSession.sub!!
                            it.companyId = currentSession.companyId!!
                            // Actions point to their event through the event's server id.
                            it.serverEventId = event.serverId
                        }

                        //Use the event id
                        event.photos.forEach{
                            it.userId = currentSession.sub!!
                            it.companyId = currentSession.companyId!!
                            // Photos point to their event through the event's server id, like the
                            // actions above.
                            it.serverEventId = event.serverId
                        }

                        if (event.eventDetails != null) {
                            for (eventDetails in event.eventDetails!!) {
                                eventDetails.userId = currentSession.sub!!
                                eventDetails.companyId = currentSession.companyId!!
                                // Event details point to their event through the event's server
                                // id.
                                eventDetails.serverEventId = event.serverId
                                for (environmentAmountsDomain in eventDetails.environmentAmounts) {
                                    environmentAmountsDomain.userId = currentSession.sub!!
                                    environmentAmountsDomain.companyId = currentSession.companyId!!
                                    // Environment amounts point to their event details through the
                                    // details' server id.
                                    environmentAmountsDomain.serverEventDetailsId = eventDetails.serverId
                                }
                                for (personsInvolvedDomain in eventDetails.personsInvolved) {
                                    personsInvolvedDomain.userId = currentSession.sub!!
                                    personsInvolvedDomain.companyId = currentSession.companyId!!
                                    // Persons involved point to their event details through the
                                    // details' server id.
                                    personsInvolvedDomain.serverEventDetailsId = eventDetails.serverId
                                }
                            }
                        }
                    }

                    //Delete and replace
                    repository.deleteAll(currentSession!!.sub!!, currentSession.companyId!!).blockingAwait()
                    // The list is spread into the vararg insert.
                    repository.insertAll(*events.toTypedArray()).blockingAwait()

                    // Clean up no net draft - fetched rejected
                    val draftIds = repository.getDraftServerIds().blockingFirst()
                    // For every server id that also has a local draft, the fetched rejected copy
                    // just inserted is removed, so the local draft is the one kept.
                    for (id in draftIds) {
                        repository.deleteFetchedRejected(id).blockingAwait()
                    }

                    // Clean up others rejected
                    repository.deleteOthersRejected(currentSession.sub!!).blockingAwait()

                    //Delete "stale" photos from local storage
                    storageManager.deleteAll("event_photo_${currentSession.sub}_${currentSession.companyId}")
                } catch (e : Exception) {
                    Log.log(e)

                    emitter.onNext(OperationResult(false))
                    emitter.onComplete()
                    return@create
                }
            }

            // The session check result is emitted here. When the session check fails, this is the
            // only item.
            emitter.onNext(result)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Download a photo from an event to local path
     *
     * @param photo: the photo details to download.
     *
     * @return the new file name
     */
    private fun downloadPhoto(photo: EventPhotoDomain) : String {
        // The name starts with the same "event_photo_<sub>_<companyId>" prefix that syncData
        // deletes by, so downloaded files are removed on the next event sync. Example: user "u1",
        // company 7, event 12, photo 3 gives "event_photo_u1_7_12_3".
        val imageName = "event_photo_${photo.userId}_${photo.companyId}_${photo.eventId}_${photo.id}"

        // This blocks until the download finishes. A download error propagates out of
        // getEventLocalPhotoPaths as onError.
        val input = repository.downloadPhoto(photo.serverId).blockingFirst()

        // The file is saved with a ".jpg" extension. Callers treat an empty returned name as "not
        // saved".
        return storageManager.saveInternalFile(input, ".jpg", imageName) ?: ""
    }

    /**
     * Save an event into the local database as a draft.
     *
     * @param event: the event to save
     */
    fun saveEventDraft(event: EventDomain) : Flowable<OperationResult> {
        // An event with a non-zero id that is not rejected is updated in place. A new event (id 0)
        // or a rejected one is inserted as a "Draft". For a rejected event, any fetched copy with
        // the same server id is deleted first, so the draft and the fetched copy are not both
        // kept.
        return Flowable.create({ emitter ->
            Log.d("EventsUseCase.saveEventDraft called")

            //Add the user's info
            val currentSession = authProvider.getCurrentSession()
            event.userId = currentSession!!.sub!!
            event.companyId = currentSession.companyId!!

            //If update and status not rejected, update the event
            if (event.id != 0L && !event.approvalStatus.equals(
                    context.resources.getString(R.string.rejected_status_text_internal)
                )) {
                repository.updateEvent(event).blockingAwait()
            } else {
                //Insert the event
                val temp = mutableListOf<EventDomain>()

                if (event.approvalStatus.equals(
                        context.resources.getString(R.string.rejected_status_text_internal)
                    )) {
                    // This is a rejected event, so need to delete if exists and insert new one here.
                    repository.deleteFetchedRejected(event.serverId).blockingAwait()
                }

                // Every insert through this path stores the event as a draft, whatever status it
                // arrived with.
                event.approvalStatus = "Draft"
                temp.add(event)

                repository.insertAll(*temp.toTypedArray()).blockingAwait()
            }

            emitter.onNext(OperationResult(true))

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Save a no net draft event into the local database (modification/new creation locally).
     * @param event: the event to save
     * @return the local ID of the event
     */
    fun saveNoNetEventDraft(event: EventDomain) : Flowable<Long> {
        // A new event (id 0) is inserted, and the id assigned by insertNoNetDraft is emitted. An
        // existing event is updated, and its current id is emitted unchanged.
        return Flowable.create({ emitter ->
            Log.d("EventsUseCase.saveNoNetEventDraft called")

            //Add the user's info
            val currentSession = authProvider.getCurrentSession()
            var ids = listOf<Long>()
            event.userId = currentSession!!.sub!!
            event.companyId = currentSession.companyId!!

            //Insert if new, otherwise update
            if (event.id == 0L) {
                //Insert the event
                val temp = mutableListOf<EventDomain>()
                temp.add(event)
                // insertNoNetDraft returns the ids directly, so there is no Completable to await
                // here.
                ids = repository.insertNoNetDraft(*temp.toTypedArray())

                // Exactly one event was passed, so the first returned id belongs to it.
                emitter.onNext(ids[0])
            } else {
                repository.updateEvent(event).blockingAwait()
                emitter.onNext(event.id)
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of cached [EventDomain] with the given status
     *
     *
     * @return A list of [EventDomain]
     */
    fun getEventsPerStatus(status: String): Flowable<List<EventDomain>> {
        // A failed session check emits an empty list. The status string is passed through to the
        // repository unchanged.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()
                val models = repository.getCachedEventsPerStatus(
                    currentSession!!.sub!!, currentSession.companyId!!,
                    status
                ).blockingFirst()
                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Archive or unarchive the event.
     *
     * @param event: the event to archive
     * @param isArchived: the archived flag to set
     */
    fun archiveEvent(event: EventDomain, isArchived: Int) : Flowable<OperationResult> {
        // The passed event is mutated: its user and company are overwritten from the session
        // before archiving.
        return Flowable.create({ emitter ->
            Log.d("EventsUseCase.archiveEvent called")

            //Get the current session
            val currentSession = authProvider.getCurrentSession()

            event.userId = currentSession!!.sub!!
            event.companyId = currentSession.companyId!!

            // isArchived is passed through to the repository as given.
            repository.archiveEvent(event.userId, event.companyId, event.id, isArchived).blockingAwait()

            emitter.onNext(OperationResult(true))

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Get all new body parts, nature of injuries, injury mechanisms,
     * agency of injuries, treatment types, amount types and assets
     * and save them in the database, deleting old values
     */
    private fun syncBodyPartsEtc() : Flowable<OperationResult> {
        // All seven remote lists are fetched before anything is written, so a failed fetch ends in
        // an error and no table changes. Each table is then replaced only when its new list is
        // non-empty. An empty response keeps the previously cached values rather than clearing
        // them.
        return Flowable.create({ emitter ->
            Log.d("EventsUseCase.syncBodyPartsEtc called")

            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()
            if (result.success) {
                Log.d("EventsUseCase.syncBodyPartsEtc: session ensured")
                val currentSession = authProvider.getCurrentSession()
                val bodyParts = repository.getRemoteBodyParts().blockingFirst()
                val natureOfInjury = repository.getRemoteNatureOfInjury().blockingFirst()
                val injuryMechanism = repository.getRemoteInjuryMechanism().blockingFirst()
                val agencyOfInjury = repository.getRemoteAgencyOfInjury().blockingFirst()
                val treatmentTypes =  repository.getRemoteTreatmentTypes().blockingFirst()
                val amountTypes = repository.getRemoteAmountTypes().blockingFirst()
                val assets =  repository.getRemoteAssets().blockingFirst()

                Log.d("EventsUseCase.syncBodyPartsEtc: received ${bodyParts.size} bodyParts")
                Log.d("EventsUseCase.syncBodyPartsEtc: received ${natureOfInjury.size} natureOfInjury")
                Log.d("EventsUseCase.syncBodyPartsEtc: received ${injuryMechanism.size} injuryMechanism")
                Log.d("EventsUseCase.syncBodyPartsEtc: received ${agencyOfInjury.size} agencyOfInjury")
                Log.d("EventsUseCase.syncBodyPartsEtc: received ${treatmentTypes.size} treatmentType")
                Log.d("EventsUseCase.syncBodyPartsEtc: received ${amountTypes.size} amountType")
                Log.d("EventsUseCase.syncBodyPartsEtc: received ${assets.size} assets")

                // Both the delete and the insert run only when the new list has items.
                if (bodyParts.isNotEmpty()) {
                    repository.deleteBodyParts().blockingAwait()
                    repository.insertBodyParts(*bodyParts.toTypedArray()).blockingAwait()
                }

                if (natureOfInjury.isNotEmpty()) {
                    repository.deleteNatureOfInjury().blockingAwait()
                    repository.insertNatureOfInjury(*natureOfInjury.toTypedArray()).blockingAwait()
                }

                if (injuryMechanism.isNotEmpty()) {
                    repository.deleteInjuryMechanism().blockingAwait()
                    repository.insertInjuryMechanism(*injuryMechanism.toTypedArray()).blockingAwait()
                }

                if (agencyOfInjury.isNotEmpty()) {
                    repository.deleteAgencyOfInjury().blockingAwait()
                    repository.insertAgencyOfInjury(*agencyOfInjury.toTypedArray()).blockingAwait()
                }

                if (treatmentTypes.isNotEmpty()) {
                    repository.deleteTreatmentType().blockingAwait()
                    repository.insertTreatmentType(*treatmentTypes.toTypedArray()).blockingAwait()
                }

                if (amountTypes.isNotEmpty()) {
                    repository.deleteAmountType().blockingAwait()
                    repository.insertAmountType(*amountTypes.toTypedArray()).blockingAwait()
                }

                if (assets.isNotEmpty()) {
                    repository.deleteAssets().blockingAwait()
                    repository.insertAssets(*assets.toTypedArray()).blockingAwait()
                }

                emitter.onNext(OperationResult(true))
            } else {
                Log.d("HazardsUseCase.syncTypes: session check failed")
                emitter.onNext(OperationResult(false))
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of cached body parts and etc
     *
     * @return A list of all cached body parts and types
     */
    fun getBodyPartsEtc(): Flowable<List<Any>> {
        // The result mixes types in a fixed order: body parts, injury mechanisms, natures of
        // injury, agencies of injury, treatment types, then amount types. This is not the order
        // they are synced in. Assets are not included; they come from getAssets.
        return Flowable.create({ emitter ->
            val list = mutableListOf<Any>()

            list.addAll(repository.getCachedBodyParts().blockingFirst())
            list.addAll(repository.getCachedInjuryMechanism().blockingFirst())
            list.addAll(repository.getCachedNatureOfInjury().blockingFirst())
            list.addAll(repository.getCachedAgencyOfInjury().blockingFirst())
            list.addAll(repository.getCachedTreatmentType().blockingFirst())
            list.addAll(repository.getCachedAmountType().blockingFirst())

            emitter.onNext(list)

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    // Return a list of AssetDomain
    fun getAssets(): Flowable<List<AssetDomain>> {
        return Flowable.create({ emitter ->
            emitter.onNext(repository.getCachedAssets().blockingFirst())
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return list of cached checklist domain given eventGroupId
     */
    fun getChecklist(eventGroupId: Int): Flowable<List<ChecklistsDomain>> {

        return Flowable.create({ emitter ->
            emitter.onNext(repository.getCachedCheckList(eventGroupId).blockingFirst())
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return list of cached questionnaires domain given eventGroupId
     */
    fun getQuestions(eventGroupId: Int): Flowable<List<QuestionnairesDomain>> {
        return Flowable.create({ emitter ->
            emitter.onNext(repository.getCachedQuestionnaire(eventGroupId).blockingFirst())
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Get a list of environment amounts for the event details
     */
    fun getEnvironmentAmounts(eventDetailsId: Long): Flowable<List<EnvironmentAmountDomain>> {
        return Flowable.create({ emitter ->
            emitter.onNext(repository.getCachedEnvironmentAmounts(eventDetailsId).blockingFirst())
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Get a list of person involved for the event details
     */
    fun getPersonsInvolved(eventDetailsId: Long): Flowable<List<PersonInvolvedDomain>> {
        return Flowable.create({ emitter ->
            emitter.onNext(repository.getCachedPersonsInvolved(eventDetailsId).blockingFirst())
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Sync event lookup data from remote if there's a session.
     * Child items are linked to their parent ids, then the old records are deleted and replaced.
     */
    fun syncEventLookupData() : Flowable<OperationResult> {
        return Flowable.create({ emitter ->
            //Check session
            val session = ensureSession()
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                val eventLookupData = repository.getRemoteLookupData().blockingFirst()
                val customizedEventFormSettings = eventLookupData.customizedEventFormSettings
                val fieldSettings = eventLookupData.fieldSettings

                for (eventRecordGroup in eventLookupData.eventRecordGroups) {
                    // A record with null groups throws here, before any table is touched.
                    Log.d("EventsUseCase.syncEventGroupData: event ${eventRecordGroup.recordId} has ${eventRecordGroup.groups!!.size} groups")

                    for (group in eventRecordGroup.groups) {
                        // Each group is given the record id of the record that contains it.
                        group.recordId = eventRecordGroup.recordId
                    }
                }

                val eventGroupTypesCategories = eventLookupData.eventGroupTypesCategories
                for (groupTypesCategories in eventGroupTypesCategories) {
                    Log.d("EventsUseCase.syncData: event ${groupTypesCategories.eventGroupId} has ${groupTypesCategories.eventTypes!!.size} types")

                    //Use the event group id
                    for (eventTypes in groupTypesCategories.eventTypes) {
                        // Types get their group id, categories get their type id, and
                        // sub-categories get their category id. Null category or sub-category
                        // lists are skipped.
                        eventTypes.groupTypeId = groupTypesCategories.eventGroupId

                        //Use the event type id
                        eventTypes.eventCategories?.forEach{ eventCategories ->
                            eventCategories.eventTypeId = eventTypes.eventTypeId
                            //Use the category id
                            eventCategories.eventSubCategories?.forEach{ eventSubCategories ->
                                eventSubCategories.categoryId = eventCategories.categoryId
                            }
                        }
                    }
                }

                val customizedEventChecklists = eventLookupData.customizedEventChecklists
                for (checklists in customizedEventChecklists) {
                    Log.d("EventsUseCase.syncEventGroupData: event ${checklists.eventGroupId} has ${checklists.checklists!!.size} checklists")

                    //Use the event group id as group id
                    for (checklistsDomain in checklists.checklists) {
                        // Checklists are keyed by the event group id so that getChecklist can look
                        // them up by group.
                        checklistsDomain.eventGroupId = checklists.eventGroupId
                    }
                }
                val customizedEventQuestionnaires = eventLookupData.customizedEventQuestionnaires
                for (questionnaires in customizedEventQuestionnaires) {
                    Log.d("EventsUseCase.syncEventGroupData: event ${questionnaires.eventGroupId} has ${questionnaires.questionnaires!!.size} questionnaires")

                    //Use the event group id as group id
                    for (questionnairesDomain in questionnaires.questionnaires) {
                        // Questionnaires are keyed by the event group id so that getQuestions can
                        // look them up by group.
                        questionnairesDomain.eventGroupId = questionnaires.eventGroupId
                    }
                }

                // Every !! check in this method runs before the first delete. A null list in the
                // payload therefore fails the sync with an error and leaves the old lookup data
                // cached.
                Log.d("EventsUseCase.syncEventGroupData: customizedEventFormSettings has ${customizedEventFormSettings!!.size} size")
                Log.d("EventsUseCase.syncEventGroupData: fieldSettings has ${fieldSettings!!.size} size")

                //Delete and replace
                repository.deleteAllEventRecordGroups().blockingAwait()
                // All lookup tables are cleared before the single insert below, so the cache holds
                // only this payload's values.
                repository.deleteAllEventGroupTypes().blockingAwait()
                repository.deleteAllCustomFormSettings().blockingAwait()
                repository.deleteAllChecklists().blockingAwait()
                repository.deleteAllQuestionnaires().blockingAwait()
                repository.deleteAllFieldSettings().blockingAwait()
                repository.deleteAllPersonInvolvementTypes().blockingAwait()

                // Insert new values to various table
                repository.insertEventLookupData(eventLookupData).blockingAwait()
            }

            emitter.onNext(result)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of cached event records
     *
     * @return A list of event records
     */
    fun getEventRecords(): Flowable<List<EventRecordsDomain>> {
        // A failed session check emits an empty list. The cached records themselves are not scoped
        // by user.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                // Get the cached event records
                val models = repository.getCachedEventRecords().blockingFirst()

                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf<EventRecordsDomain>())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of cached event record groups
     *
     * @return A list of event record groups
     */
    fun getEventRecordGroups(recordId: Int): Flowable<List<EventRecordGroupsDomain>> {
        // A failed session check emits an empty list. Groups are filtered by the record id.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                // Get the cached event record groups
                val models = repository.getCachedEventRecordGroups(recordId).blockingFirst()

                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf<EventRecordGroupsDomain>())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of event group types
     *
     * @return A list of event group types
     */
    fun getEventTypes(groupId: Int): Flowable<List<EventTypesDomain>> {
        // A failed session check emits an empty list. Types are filtered by the group id.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                // Get the cached event types
                val models = repository.getCachedEventTypes(groupId).blockingFirst()

                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf<EventTypesDomain>())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of event categories
     *
     * @return A list of event categories
     */
    fun getEventCategories(typeId: Int): Flowable<List<EventCategoryDomain>> {
        // A failed session check emits an empty list. Categories are filtered by the type id.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                // Get the cached event categories
                val models = repository.getCachedEventCategories(typeId).blockingFirst()

                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf<EventCategoryDomain>())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a list of event sub categories
     *
     * @return A list of event sub categories
     */
    fun getEventSubCategories(categoryId: Int): Flowable<List<EventSubCategoryDomain>> {
        // A failed session check emits an empty list. Sub-categories are filtered by the category
        // id.
        return Flowable.create({ emitter ->
            val session = ensureSession(false)
            val result = session.blockingFirst()

            if (result.success) {
                val currentSession = authProvider.getCurrentSession()

                // Get the cached event sub categories
                val models = repository.getCachedEventSubCategories(categoryId).blockingFirst()

                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf<EventSubCategoryDomain>())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Posts an event submission DTO to the server and returns the server's response.
     *
     * This function converts the provided [event] domain object into a DTO via [EventSubmitDto.fromDomain],
     * then sends it to the repository for upload. The result is emitted as an [EventSubmitResponseDto]
     * through a [Flowable].
     *
     * If a valid session exists, the upload is performed. Otherwise, an empty response DTO is returned.
     *
     * @param event The domain model representing the event to be submitted.
     * @return A [Flowable] emitting the [EventSubmitResponseDto] after attempting to upload the event.
     */
    fun postEvent(event: EventDomain) :  Flowable<EventSubmitResponseDto> {
        // The passed event is mutated with the session's user and company before it is converted
        // to a DTO. When the session check fails, an empty response DTO is emitted instead of an
        // error, so callers must tell the cases apart by its contents.
        return Flowable.create({ emitter ->
            Log.d("EventsUseCase.postEvent called")

            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()

            if (result.success) {
                Log.d("EventsUseCase.postEvent: session ensured")

                //Add the user's id and company id
                val currentSession = authProvider.getCurrentSession()

                // A null session throws here and reaches the subscriber as onError.
                event.userId = currentSession?.sub!!
                event.companyId = currentSession.companyId!!

                val dto = EventSubmitDto.fromDomain(event)

                //Upload the event
                val postResult = repository.uploadEvent(dto).blockingFirst()

                emitter.onNext(postResult)
            } else {
                //No upload done
                emitter.onNext(EventSubmitResponseDto())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Upload a photo for an event
     * @param eventServerId: the ID of the event the photo pertains to
     * @param image: the photo to upload
     * @return the upload response
     */
    fun uploadPhoto(eventServerId: Int, image: MultipartBody.Part) : Flowable<PhotoUploadResponse> {
        // This upload does not check the session first. The repository response is emitted as
        // returned.
        return Flowable.create({ emitter ->
            //Upload the photo
            val uploadResult = repository.uploadPhotosForEvent(eventServerId, image).blockingFirst()
            android.util.Log.e("image post reques", "" + uploadResult)

            emitter.onNext(uploadResult)

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Mark the event as viewed/unviewed.
     *
     * @param eventServerId: the ID of the event to record new status
     * @param isViewed: when 1 = viewed, 0 is unviewed
     */
    fun setEventViewed(eventServerId: Int, isViewed: Int) : Flowable<OperationResult> {
        // The event is addressed by its server id within the session's user and company. isViewed
        // is 1 for viewed and 0 for unviewed.
        return Flowable.create({ emitter ->
            //Get the current session
            val currentSession = authProvider.getCurrentSession()

            repository.viewedEvent(
                currentSession!!.sub!!,
                currentSession.companyId!!,
                eventServerId, isViewed
            ).blockingAwait()

            emitter.onNext(OperationResult(true))

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * The cached field settings are emitted whatever the session check returns.
     */
    fun getFieldSettings(): Flowable<List<FieldSettingsDomain>> {
        return Flowable.create({ emitter ->
            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()

            emitter.onNext(repository.getFieldSettings().blockingFirst())

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * The cached form settings are emitted whatever the session check returns.
     */
    fun getCustomizedFormFieldSettings() :  Flowable<List<CustomizedEventFormSettingsDomain>> {
        return Flowable.create({ emitter ->
            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()

            emitter.onNext(repository.getCustomizedFormFieldSettings().blockingFirst())

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Return a flowable of the cached filtered org structures wrapped in OrgStructureFilteredDomain
     *
     * return a [Flowable<List<OrgStructureFilteredDomain>>]
     */
    fun getOrgStructuresFiltered(): Flowable<List<OrgStructureFilteredDomain>> {
        // The cache is read whatever the session check returns. A null session or id surfaces as
        // onError.
        return Flowable.create({ emitter ->
            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()

            //Get current session
            val currentSession = authProvider.getCurrentSession()

            //Get the data
            emitter.onNext(
                repository
                    .getCachedOrgStructuresFiltered(currentSession!!.sub!!, currentSession.companyId!!)
                    .blockingFirst())

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * A failed session check emits an empty list.
     */
    fun getPersonInvolvementTypes() : Flowable<List<PersonInvolvementTypesDomain>> {
        return Flowable.create({ emitter ->
            //Ensure we have a valid session
            val session = ensureSession()
            val result = session.blockingFirst()

            if (result.success) {
                val models =  repository.getPersonInvolvementTypes().blockingFirst()
                emitter.onNext(models)
            } else {
                emitter.onNext(mutableListOf<PersonInvolvementTypesDomain>())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Delete an event photo
     */
    fun deletePhoto(id: Long): Flowable<OperationResult> {
        // Success is emitted only after the delete completes. A repository failure arrives as
        // onError instead.
        return Flowable.create({ emitter ->
            repository.deletePhoto(id).blockingAwait()
            emitter.onNext(OperationResult(true))
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Delete an event action
     */
    fun deleteAction(id: Long): Flowable<OperationResult> {
        return Flowable.create({ emitter ->
            repository.deleteAction(id).blockingAwait()
            emitter.onNext(OperationResult(true))
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Delete a person involved
     */
    fun deletePersonInvolved(id: Long): Flowable<OperationResult> {
        return Flowable.create({ emitter ->
            repository.deletePersonInvolved(id).blockingAwait()
            emitter.onNext(OperationResult(true))
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Update the person involved details
     */
    fun updatePersonInvolved(personInvolvedDomain: PersonInvolvedDomain): Flowable<OperationResult> {
        // Success is emitted only after the repository call completes.
        return Flowable.create({ emitter ->
            //Insert/update the person involved details
            repository.updatePersonInvolved(personInvolvedDomain).blockingAwait()

            emitter.onNext(OperationResult(true))

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Update event details
     */
    fun updateEventDetails(eventDetailsDomain: EventDetailsDomain): Flowable<OperationResult> {
        // Success is emitted only after the update completes.
        return Flowable.create({ emitter ->
            //Update the event details
            repository.updateEventDetails(eventDetailsDomain).blockingAwait()

            emitter.onNext(OperationResult(true))

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
