/*
 * Backs an event form screen. Each public method starts one call on EventsUseCase through
 * dontBlockUI, hands the subscription to addDisposable from BaseViewModel, and writes the outcome
 * into a private MutableLiveData as a ViewModelStatus of SUCCESS or ERROR, which the screen
 * observes through the matching public LiveData. The result callbacks assign value directly, and
 * LiveData allows that only on the main thread, so results must arrive there. The delete and
 * update methods publish nothing, and their failures are only logged. The record, group, type,
 * category and sub-category lookups each take an id parameter named after the level above.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status.ERROR
import au.com.welmetix.stemscommon.viewModels.Status.LOADING
import au.com.welmetix.stemscommon.viewModels.Status.SUCCESS
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.data.remote.response.photoSubmitResponse.PhotoUploadResponse
import au.com.welmetix.stemsone.domain.entities.CustomizedEventFormSettingsDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase

import okhttp3.MultipartBody

/**
 * All data comes from the injected useCase; the only state the class keeps is the latest status in
 * each LiveData below.
 */
class EventFormViewModel(private val useCase: EventsUseCase) : BaseViewModel() {
    /**
     * This holder and the next two start in LOADING, so an observer that subscribes before the
     * first result still gets a loading state. The holders declared without an initial value emit
     * nothing until their load method completes.
     */
    private var _orgStructures = MutableLiveData<ViewModelStatus<ArrayList<OrgStructureDomain>>>().apply {
        value = ViewModelStatus(LOADING)
    }

    private var _orgStructuresFiltered = MutableLiveData<ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>>().apply {
        value = ViewModelStatus(LOADING)
    }

    private var _operationResult = MutableLiveData<ViewModelStatus<OperationResult>>().apply {
        value = ViewModelStatus(LOADING)
    }

    /**
     * Holds the Long emitted by saveNoNetEventDraft. It is kept apart from _operationResult, so
     * the two draft paths report to different observers.
     */
    private var _noNetDraftResult = MutableLiveData<ViewModelStatus<Long>>()

    private var _event = MutableLiveData<ViewModelStatus<EventDomain>>()
    private var _eventDetails = MutableLiveData<ViewModelStatus<EventDetailsDomain>>()
    private var _eventRecords = MutableLiveData<ViewModelStatus<List<EventRecordsDomain>>>()
    private var _eventRecordGroups = MutableLiveData<ViewModelStatus<List<EventRecordGroupsDomain>>>()
    private var _eventTypes = MutableLiveData<ViewModelStatus<List<EventTypesDomain>>>()
    private var _eventCategories = MutableLiveData<ViewModelStatus<List<EventCategoryDomain>>>()
    private var _eventSubCategories = MutableLiveData<ViewModelStatus<List<EventSubCategoryDomain>>>()
    private var _eventSubmitResponse = MutableLiveData<ViewModelStatus<EventSubmitResponseDto>>()
    private var _uploadPhotoResponse = MutableLiveData<ViewModelStatus<PhotoUploadResponse>>()
    private var _fieldSettings = MutableLiveData<ViewModelStatus<List<FieldSettingsDomain>>>()
    private var _customEventFormSettings =
        MutableLiveData<ViewModelStatus<List<CustomizedEventFormSettingsDomain>>>()
    private var _involvementTypes =
        MutableLiveData<ViewModelStatus<List<PersonInvolvementTypesDomain>>>()

    val orgStructures: LiveData<ViewModelStatus<ArrayList<OrgStructureDomain>>> = _orgStructures
    val orgStructuresFiltered: LiveData<ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>> = _orgStructuresFiltered
    /**
     * The public name differs from its backing field; only saveEventDraft writes to it.
     */
    val saveDraftResult: LiveData<ViewModelStatus<OperationResult>> = _operationResult
    val event: LiveData<ViewModelStatus<EventDomain>> = _event
    val eventDetails: LiveData<ViewModelStatus<EventDetailsDomain>> = _eventDetails
    val eventRecords: LiveData<ViewModelStatus<List<EventRecordsDomain>>> = _eventRecords
    val eventRecordGroups: LiveData<ViewModelStatus<List<EventRecordGroupsDomain>>> = _eventRecordGroups
    val eventTypes: LiveData<ViewModelStatus<List<EventTypesDomain>>> = _eventTypes
    val eventCategories: LiveData<ViewModelStatus<List<EventCategoryDomain>>> = _eventCategories
    val eventSubCategories: LiveData<ViewModelStatus<List<EventSubCategoryDomain>>> = _eventSubCategories
    val eventSubmitResponse: LiveData<ViewModelStatus<EventSubmitResponseDto>> = _eventSubmitResponse
    val uploadPhotoResponse: LiveData<ViewModelStatus<PhotoUploadResponse>> = _uploadPhotoResponse
    val noNetworkDraftResult: LiveData<ViewModelStatus<Long>> = _noNetDraftResult
    val fieldSettings: LiveData<ViewModelStatus<List<FieldSettingsDomain>>> = _fieldSettings
    val customEventFormSettings: MutableLiveData<ViewModelStatus<List<CustomizedEventFormSettingsDomain>>> = _customEventFormSettings
    val involvementTypes: LiveData<ViewModelStatus<List<PersonInvolvementTypesDomain>>> = _involvementTypes

    fun loadOrgStructures() {
        addDisposable(
            useCase.getOrgStructures()
                .dontBlockUI()
                .subscribe({
                    // The LiveData is typed as ArrayList, so the emitted collection is copied into
                    // a fresh ArrayList; for example, an emission of three structures becomes an
                    // ArrayList of those three.
                    _orgStructures.value = ViewModelStatus(SUCCESS, data = arrayListOf<OrgStructureDomain>().apply { addAll(it)})
                }, {
                    Log.log(it)
                    // On failure data is an empty list rather than null, so an observer that reads
                    // data without checking the status still gets a list it can iterate.
                    _orgStructures.value = ViewModelStatus(ERROR, error = it.message, data = arrayListOf())
                })
        )
    }

    fun loadOrgStructuresFiltered() {
        addDisposable(
            useCase.getOrgStructuresFiltered()
                .dontBlockUI()
                .subscribe({
                    _orgStructuresFiltered.value = ViewModelStatus(SUCCESS, data = arrayListOf<OrgStructureFilteredDomain>().apply { addAll(it) } )
                }, {
                    Log.log(it)
                    _orgStructuresFiltered.value = ViewModelStatus(ERROR, error = it.message, data = arrayListOf())
                })
        )
    }

    fun loadEvent(id: Long) {
        addDisposable(
            useCase.getEvent(id)
                .dontBlockUI()
                .subscribe({
                    // getEvent emits a wrapper carrying a success flag and nullable data, and both
                    // must hold for SUCCESS. A successful response with null data is reported as
                    // ERROR. The !! on the next line depends on this check.
                    if (it.success && it.data != null) {
                        _event.value = ViewModelStatus(SUCCESS, data = it.data!!)
                    } else {
                        // This ERROR carries no message, unlike a stream failure, which passes the
                        // throwable's message; an observer can tell a rejected response from a
                        // thrown error this way.
                        _event.value = ViewModelStatus(ERROR)
                    }
                }, {
                    Log.log(it)
                    _event.value = ViewModelStatus(ERROR, error = it.message)
                })
        )
    }

    /**
     * Reads getEventDetails and fills eventDetails, which is also the type that updateEventDetails
     * sends back.
     */
    fun loadEventGroupDetails(id: Long) {
        addDisposable(
            useCase.getEventDetails(id)
                .dontBlockUI()
                .subscribe({
                    if (it.success && it.data != null) {
                        _eventDetails.value = ViewModelStatus(SUCCESS, data = it.data!!)
                    } else {
                        _eventDetails.value = ViewModelStatus(ERROR)
                    }
                }, {
                    Log.log(it)
                    _eventDetails.value = ViewModelStatus(ERROR, error = it.message)
                })
        )
    }

    /**
     * Publishes whatever OperationResult the use case emits as SUCCESS, without inspecting it, so
     * an observer has to check the result's own contents.
     */
    fun saveEventDraft(eventDomain: EventDomain) {
        addDisposable(
            useCase.saveEventDraft(eventDomain)
                .dontBlockUI()
                .subscribe({ res ->
                    _operationResult.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _operationResult.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * This lookup takes no id. Its results supply the records whose ids feed
     * loadEventRecordGroups.
     */
    fun loadEventRecords() {
        addDisposable(
            useCase.getEventRecords()
                .dontBlockUI()
                .subscribe({ res ->
                    _eventRecords.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _eventRecords.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * Each lookup overwrites only its own LiveData. Loading new groups does not clear types,
     * categories or sub-categories already loaded, so those keep their old values until their own
     * load method runs again.
     */
    fun loadEventRecordGroups(recordId: Int) {
        addDisposable(
            useCase.getEventRecordGroups(recordId)
                .dontBlockUI()
                .subscribe({ res ->
                    _eventRecordGroups.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _eventRecordGroups.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * If this is called twice quickly with different group ids, both results are posted, and
     * observers end up with whichever response finishes last, not necessarily the last id
     * requested.
     */
    fun loadEventTypes(groupId: Int) {
        addDisposable(
            useCase.getEventTypes(groupId)
                .dontBlockUI()
                .subscribe({ res ->
                    _eventTypes.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _eventTypes.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    fun loadEventCategories(typeId: Int) {
        addDisposable(
            useCase.getEventCategories(typeId)
                .dontBlockUI()
                .subscribe({ res ->
                    _eventCategories.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _eventCategories.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    fun loadEventSubCategories(categoryId: Int) {
        addDisposable(
            useCase.getEventSubCategories(categoryId)
                .dontBlockUI()
                .subscribe({ res ->
                    _eventSubCategories.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _eventSubCategories.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * The response DTO is published as SUCCESS as soon as the call emits. Unlike loadEvent, no
     * success flag or null data is checked here.
     */
    fun submitEvent(eventDomain: EventDomain) {
        addDisposable(
            useCase.postEvent(eventDomain)
                .dontBlockUI()
                .subscribe({
                    _eventSubmitResponse.value = ViewModelStatus(SUCCESS, data = it)
                }, {
                    Log.log(it)
                    _eventSubmitResponse.value = ViewModelStatus(ERROR, error = it.message)
                })
        )
    }

    /**
     * Sends one pre-built multipart part for the event with the given server id. Every upload
     * writes to the same LiveData, so with several photos in flight an observer sees each result
     * in arrival order and only the latest is retained.
     */
    fun uploadEventPhoto(eventServerId: Int, image: MultipartBody.Part) {
        addDisposable(
            useCase.uploadPhoto(eventServerId, image)
                .dontBlockUI()
                .subscribe({
                    _uploadPhotoResponse.value = ViewModelStatus(SUCCESS, data = it)
                }, {
                    Log.log(it)
                    _uploadPhotoResponse.value = ViewModelStatus(ERROR, error = it.message)
                })
        )
    }

    /**
     * Same flow as saveEventDraft, but the emitted Long is published through noNetworkDraftResult.
     */
    fun saveNoNetEventDraft(eventDomain: EventDomain) {
        addDisposable(
            useCase.saveNoNetEventDraft(eventDomain)
                .dontBlockUI()
                .subscribe({ res ->
                    _noNetDraftResult.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _noNetDraftResult.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * Loads the field settings list; a failure publishes ERROR without replacing the data
     * previously shown.
     */
    fun loadFieldSettings() {
        addDisposable(
            useCase.getFieldSettings()
                .dontBlockUI()
                .subscribe({ res ->
                    _fieldSettings.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _fieldSettings.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * Fills customEventFormSettings; like the other list lookups, a failure leaves data unset
     * rather than empty.
     */
    fun loadCustomizedFormFieldSettings() {
        addDisposable(
            useCase.getCustomizedFormFieldSettings()
                .dontBlockUI()
                .subscribe({ res ->
                    _customEventFormSettings.value = ViewModelStatus(SUCCESS, data = res)
                }, { error ->
                    Log.log(error)
                    _customEventFormSettings.value = ViewModelStatus(ERROR, error.message)
                })
        )
    }

    /**
     * The success callback is empty and errors are only logged, so nothing tells the screen
     * whether the delete happened. The caller has to update its own list independently.
     */
    fun deletePhoto(id: Long) {
        addDisposable(
            useCase.deletePhoto(id)
                .dontBlockUI()
                .subscribe({}, { error ->
                    Log.log(error)
                })
        )
    }

    /**
     * Same fire-and-forget pattern as deletePhoto, for the action with the given id.
     */
    fun deleteAction(id: Long) {
        addDisposable(
            useCase.deleteAction(id)
                .dontBlockUI()
                .subscribe({}, { error ->
                    Log.log(error)
                })
        )
    }

    /**
     * Same fire-and-forget pattern; the screen gets no confirmation or error status.
     */
    fun deletePersonInvolved(id: Long) {
        addDisposable(
            useCase.deletePersonInvolved(id)
                .dontBlockUI()
                .subscribe({}, { error ->
                    Log.log(error)
                })
        )
    }

    /**
     * Sends the edited person to the use case with no result published, so a failed update leaves
     * the form showing values that may not have been stored.
     */
    fun updatePersonInvolved(personInvolvedDomain: PersonInvolvedDomain) {
        addDisposable(
            useCase.updatePersonInvolved(personInvolvedDomain)
                .dontBlockUI()
                .subscribe({}, { error ->
                    Log.log(error)
                })
        )
    }

    /**
     * Same pattern for the event details: the outcome is visible only in the log.
     */
    fun updateEventDetails(eventDetailsDomain: EventDetailsDomain) {
        addDisposable(
            useCase.updateEventDetails(eventDetailsDomain)
                .dontBlockUI()
                .subscribe({}, { error ->
                    Log.log(error)
                })
        )
    }

    /**
     * Like loadOrgStructures, this copies into an ArrayList and falls back to an empty list on
     * error, even though this LiveData is typed as List.
     */
    fun loadInvolvementTypes() {
        addDisposable(
            useCase.getPersonInvolvementTypes()
                .dontBlockUI()
                .subscribe({
                    // For example, an emission of four involvement types becomes a new ArrayList
                    // of those four.
                    _involvementTypes.value = ViewModelStatus(SUCCESS, data = arrayListOf<PersonInvolvementTypesDomain>().apply { addAll(it) } )
                }, {
                    Log.log(it)
                    _involvementTypes.value = ViewModelStatus(ERROR, error = it.message, data = arrayListOf())
                })
        )
    }
}
