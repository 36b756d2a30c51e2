/*
 * Backs a hazard form screen: it loads org structures, filtered org structures and hazard types
 * from HazardsUseCase, and saves drafts either through saveHazardDraft or through the no-network
 * path. Each public method that returns a stream subscribes to it and writes a ViewModelStatus
 * into a private MutableLiveData, which is exposed read-only. Each subscription is then registered
 * with addDisposable. Every LiveData here starts at LOADING, so an observer attached before a load
 * or save call first sees LOADING. Photo and action deletes report nothing back, and their
 * failures are only logged.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase

class HazardFormViewModel(private val useCase: HazardsUseCase) : BaseViewModel() {

    /**
     * Seeded with LOADING at construction, and it stays there until loadOrgStructures is called
     * and its stream ends in success or error.
     */
    private val _orgStructures = MutableLiveData<ViewModelStatus<ArrayList<OrgStructureDomain>>>().apply {
        value = ViewModelStatus(Status.LOADING)
    }
    val orgStructures: LiveData<ViewModelStatus<ArrayList<OrgStructureDomain>>> = _orgStructures

    private val _orgStructuresFiltered = MutableLiveData<ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>>().apply {
        value = ViewModelStatus(Status.LOADING)
    }
    val orgStructuresFiltered: LiveData<ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>> = _orgStructuresFiltered

    private val _types = MutableLiveData<ViewModelStatus<List<HazardTypeDomain>>>().apply {
        value = ViewModelStatus(Status.LOADING)
    }
    val types: LiveData<ViewModelStatus<List<HazardTypeDomain>>> = _types

    private val _operationResult = MutableLiveData<ViewModelStatus<OperationResult>>().apply {
        value = ViewModelStatus(Status.LOADING)
    }
    /**
     * The public name differs from the backing field; it carries the OperationResult from
     * saveHazardDraft only, not the result of saveNoNetworkDraft.
     */
    val saveDraftResult: LiveData<ViewModelStatus<OperationResult>> = _operationResult

    /**
     * Holds the Long emitted by saveNoNetHazardDraft on success; what that number identifies is
     * set by the use case.
     */
    private val _noNetDraftResult = MutableLiveData<ViewModelStatus<Long>>().apply {
        value = ViewModelStatus(Status.LOADING)
    }
    val noNetworkDraftResult: LiveData<ViewModelStatus<Long>> = _noNetDraftResult

    /**
     * Calling this again starts a second subscription without cancelling the first, so whichever
     * finishes last sets the value.
     */
    fun loadOrgStructures() {
        val disposable = useCase.getOrgStructures()
            .dontBlockUI()
            .subscribe({
                _orgStructures.value =
                    ViewModelStatus(Status.SUCCESS, data = ArrayList(it))
            }, {
                Log.log(it)
                // On failure an empty list is sent with the message, so observers reading data get
                // an empty list instead of the items from an earlier success.
                _orgStructures.value =
                    ViewModelStatus(Status.ERROR, error = it.message, data = ArrayList())
            })
        addDisposable(disposable)
    }

    fun loadOrgStructuresFiltered() {
        val disposable = useCase.getOrgStructuresFiltered()
            .dontBlockUI()
            .subscribe({
                _orgStructuresFiltered.value =
                    ViewModelStatus(Status.SUCCESS, data = ArrayList(it))
            }, {
                Log.log(it)
                _orgStructuresFiltered.value =
                    ViewModelStatus(Status.ERROR, error = it.message, data = ArrayList())
            })
        addDisposable(disposable)
    }

    fun loadTypes() {
        val disposable = useCase.getTypes()
            .dontBlockUI()
            .subscribe({
                // The use case result is copied into an ArrayList even though this LiveData is
                // typed as List.
                _types.value =
                    ViewModelStatus(Status.SUCCESS, data = ArrayList(it))
            }, {
                Log.log(it)
                _types.value =
                    ViewModelStatus(Status.ERROR, error = it.message, data = ArrayList())
            })
        addDisposable(disposable)
    }

    fun saveHazardDraft(hazardDomain: HazardDomain) {
        val disposable = useCase.saveHazardDraft(hazardDomain)
            .dontBlockUI()
            .subscribe({
                _operationResult.value =
                    ViewModelStatus(Status.SUCCESS, data = it)
            }, {
                Log.log(it)
                // Unlike the load methods, the message goes in as the second positional argument
                // and no data is supplied.
                _operationResult.value =
                    ViewModelStatus(Status.ERROR, it.message)
            })
        addDisposable(disposable)
    }

    fun saveNoNetworkDraft(hazardDomain: HazardDomain) {
        val disposable = useCase.saveNoNetHazardDraft(hazardDomain)
            .dontBlockUI()
            .subscribe({
                _noNetDraftResult.value = ViewModelStatus(Status.SUCCESS, data = it)
            }, {
                Log.log(it)
                _noNetDraftResult.value = ViewModelStatus(Status.ERROR, it.message)
            })
        addDisposable(disposable)
    }

    fun deleteRejectedAfterDraft(serverId: Int) {
        useCase.deleteRejectedAfterDraft(serverId)
    }

    fun deletePhoto(id: Long) {
        // Success is ignored and no LiveData is updated, so the screen learns nothing of the
        // outcome; errors are only logged.
        val disposable = useCase.deletePhoto(id)
            .dontBlockUI()
            .subscribe({},
                {
                    Log.log(it)
                })
        addDisposable(disposable)
    }

    fun deleteAction(id: Long) {
        val disposable = useCase.deleteAction(id)
            .dontBlockUI()
            .subscribe({},
                {
                    Log.log(it)
                })
        addDisposable(disposable)
    }
}
