/*
 * Loads the parts of one event's details screen through EventsUseCase and publishes each result as
 * a ViewModelStatus on its own LiveData stream. Each load method subscribes to a use-case stream
 * wrapped by dontBlockUI, turns the emitted value or error into SUCCESS or ERROR, and registers
 * the subscription with the base class's addDisposable. The streams are independent, so a caller
 * can trigger them in any order and observers receive each one as it arrives. Only setEventViewed
 * writes back through the use case, and it publishes nothing.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase

class EventDetailsViewModel(private val useCase: EventsUseCase): BaseViewModel() {
    /**
     * Each private MutableLiveData is written only inside this class, and it is the same object
     * its public read-only LiveData exposes below.
     */
    private var _event = MutableLiveData<ViewModelStatus<EventDomain>>()
    private var _orgStructures = MutableLiveData<ViewModelStatus<List<OrgStructureDomain>>>()
    private var _photoPaths = MutableLiveData<ViewModelStatus<List<String>>>()
    private var _bodyPartsEtc = MutableLiveData<ViewModelStatus<List<Any>>>()
    private var _assets = MutableLiveData<ViewModelStatus<List<AssetDomain>>>()
    private var _checklist = MutableLiveData<ViewModelStatus<List<ChecklistsDomain>>>()
    private var _questions = MutableLiveData<ViewModelStatus<List<QuestionnairesDomain>>>()

    private var _environmentAmounts = MutableLiveData<ViewModelStatus<List<EnvironmentAmountDomain>>>()
    private var _personsInvolved = MutableLiveData<ViewModelStatus<List<PersonInvolvedDomain>>>()

    val event: LiveData<ViewModelStatus<EventDomain>> = _event
    val orgStructures: LiveData<ViewModelStatus<List<OrgStructureDomain>>> = _orgStructures
    val photoPaths: LiveData<ViewModelStatus<List<String>>> = _photoPaths
    val bodyPartsEtc: LiveData<ViewModelStatus<List<Any>>> = _bodyPartsEtc
    val assets: LiveData<ViewModelStatus<List<AssetDomain>>> = _assets
    val checklist: LiveData<ViewModelStatus<List<ChecklistsDomain>>> = _checklist
    val questions: LiveData<ViewModelStatus<List<QuestionnairesDomain>>> = _questions
    val environmentAmountDomain: LiveData<ViewModelStatus<List<EnvironmentAmountDomain>>> = _environmentAmounts
    val personsInvolved: LiveData<ViewModelStatus<List<PersonInvolvedDomain>>> = _personsInvolved

    @JvmOverloads
    fun loadEvent(id: Long, serverId: Int = -1) {
        // The use case returns a result wrapper rather than a bare event, so success depends on
        // both its flag and its payload.
        val disposable = useCase.getEvent(id).dontBlockUI().subscribe({ result ->
            if(result.success && result.data != null){
                // A success flag with null data still falls through to the ERROR branch.
                _event.value = ViewModelStatus(Status.SUCCESS, data = result.data)
            } else {
                // This ERROR carries no message, unlike a stream failure, which passes the
                // throwable's message.
                _event.value = ViewModelStatus(Status.ERROR)
            }
        }, {
            Log.log(it)
            _event.value = ViewModelStatus(Status.ERROR, error = it.message)
        })
        addDisposable(disposable)
    }

    fun loadOrgStructures() {
        val disposable = useCase.getOrgStructures().dontBlockUI().subscribe({
            // An empty list still counts as SUCCESS: the observer gets a fresh empty list rather
            // than an error, so "nothing found" and "found items" share one status.
            _orgStructures.value = if (!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf())
        }, {
            Log.log(it)
            // A failure also supplies an empty list, so observers can read data on either status
            // without a null check.
            _orgStructures.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf())
        })

        addDisposable(disposable)
    }

    fun loadLocalPhotoPaths(event: EventDomain) {

        // The result wrapper here has its own error field, which the failure branch passes
        // through.
        val disposable = useCase.getEventLocalPhotoPaths(event).dontBlockUI().subscribe({
            if (it.success) {
                _photoPaths.value = ViewModelStatus(Status.SUCCESS, data = it.data)
            } else {
                // A failed result keeps whatever data it carries, so observers may see both an
                // error and paths.
                _photoPaths.value = ViewModelStatus(Status.ERROR, error = it.error, data = it.data)
            }
        }, {
            Log.log(it)
            _photoPaths.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf())
        })

        addDisposable(disposable)
    }

    fun loadBodyPartsEtc() {
        val disposable = useCase.getBodyPartsEtc().dontBlockUI().subscribe({
            // The list is typed as Any, so observers must check each element's type themselves.
            _bodyPartsEtc.value = if(!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf<Any>())
        }, {
            Log.log(it)
            _bodyPartsEtc.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf<Any>())
        })

        addDisposable(disposable)
    }

    fun loadAssets() {
        val disposable = useCase.getAssets().dontBlockUI().subscribe({
            _assets.value = if(!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf<AssetDomain>())
        }, {
            Log.log(it)
            _assets.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf<AssetDomain>())
        })

        addDisposable(disposable)
    }

    fun loadChecklist(eventGroupId: Int) {
        val disposable = useCase.getChecklist(eventGroupId).dontBlockUI().subscribe({
            // The checklist and the questions below are both selected by the same eventGroupId, so
            // a screen showing both passes the same group to each.
            _checklist.value = if(!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf<ChecklistsDomain>())
        }, {
            Log.log(it)
            _checklist.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf<ChecklistsDomain>())
        })

        addDisposable(disposable)
    }

    fun loadQuestions(eventGroupId: Int) {
        val disposable = useCase.getQuestions(eventGroupId).dontBlockUI().subscribe({
            _questions.value = if(!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf<QuestionnairesDomain>())
        }, {
            Log.log(it)
            _questions.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf<QuestionnairesDomain>())
        })

        addDisposable(disposable)
    }

    fun loadEnvironmentAmounts(eventDetailsId: Long) {
        // Environment amounts and persons involved are keyed by an event-details id (Long), not by
        // the event id used in loadEvent.
        val disposable = useCase.getEnvironmentAmounts(eventDetailsId).dontBlockUI().subscribe({
            _environmentAmounts.value = if(!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf<EnvironmentAmountDomain>())
        }, {
            Log.log(it)
            _environmentAmounts.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf<EnvironmentAmountDomain>())
        })

        addDisposable(disposable)
    }

    fun loadPersonsInvolved(eventDetailsId: Long) {
        // Like the other list loaders, this one uses an empty list for both an empty success and a
        // failure, so only the status tells them apart.
        val disposable = useCase.getPersonsInvolved(eventDetailsId).dontBlockUI().subscribe({
            _personsInvolved.value = if(!it.isEmpty()) ViewModelStatus(Status.SUCCESS, data = it) else ViewModelStatus(Status.SUCCESS, data = arrayListOf<PersonInvolvedDomain>())
        }, {
            Log.log(it)
            _personsInvolved.value = ViewModelStatus(Status.ERROR, error = it.message, data = arrayListOf<PersonInvolvedDomain>())
        })

        addDisposable(disposable)
    }

    fun setEventViewed(eventServerId: Int, isViewed: Int) {
        // Success is ignored and errors are only logged, so no LiveData changes and observers are
        // never told whether the viewed flag was saved.
        val disposable = useCase.setEventViewed(eventServerId, isViewed).dontBlockUI().subscribe({}, {
            Log.log(it)
        })

        addDisposable(disposable)
    }
}
