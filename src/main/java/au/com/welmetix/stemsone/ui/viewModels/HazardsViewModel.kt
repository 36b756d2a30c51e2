/*
 * Supplies hazard lists to the UI through a single LiveData, hazards, which every loader
 * overwrites with a SUCCESS or ERROR ViewModelStatus. The loaders cover cached, filtered,
 * per-status and paged lists, plus a reload after a sync. Each method subscribes to a
 * HazardsUseCase stream and passes the subscription to addDisposable; on failure it logs the
 * throwable before publishing its message. Because all loaders write the same field, whichever
 * stream finishes last decides what observers see, no matter which call started first.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardFilterDomain
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase

import java.util.ArrayList

class HazardsViewModel(private val useCase: HazardsUseCase) : BaseViewModel() {

    /**
     * Has no value until the first stream finishes, so LiveData observers receive nothing before
     * then.
     */
    private var _hazards = MutableLiveData<ViewModelStatus<List<HazardDomain>>>()
    val hazards: LiveData<ViewModelStatus<List<HazardDomain>>> = _hazards

    fun loadHazards() {
        addDisposable(
            useCase.getHazards()
                .dontBlockUI()
                .subscribe(
                    {
                        _hazards.value = ViewModelStatus(status = Status.SUCCESS, data = it)
                    },
                    {
                        Log.log(it)
                        _hazards.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                    }
                )
        )
    }

    /**
     * The error branch differs from the other loaders: if nothing has been loaded yet, the error
     * carries an empty ArrayList rather than null data.
     */
    fun filter(domain: HazardFilterDomain) {
        addDisposable(
            useCase.getRemoteHazards(domain)
                .dontBlockUI()
                .subscribe(
                    {
                        _hazards.value =
                            ViewModelStatus(status = Status.SUCCESS, data = it)
                    },
                    {
                        Log.log(it)
                        // Keep the hazards already shown when the remote filter fails
                        _hazards.value =
                            ViewModelStatus(status = Status.ERROR, error = it.message, data = _hazards.value?.data ?: ArrayList())
                    }
                )
        )
    }

    /**
     * If the sync result reports success as false, nothing is published. Only a true result
     * triggers loadHazards, which then replaces hazards with the use case's list.
     */
    fun syncData() {
        addDisposable(
            useCase.syncData()
                .dontBlockUI()
                .subscribe({
                    if(it.success) {
                        loadHazards()
                    }
                }, {
                    Log.log(it)
                    _hazards.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }

    fun loadHazardsPerStatus(status: String) {
        addDisposable(
            useCase.getHazardsPerStatus(status)
                .dontBlockUI()
                .subscribe({
                    _hazards.value = ViewModelStatus(status = Status.SUCCESS, data = it)
                }, {
                    Log.log(it)
                    _hazards.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }

    /**
     * Neither outcome writes to hazards, so the displayed list only changes when one of the
     * loaders runs again.
     */
    fun archiveHazard(hazard: HazardDomain, isArchived: Int) {
        addDisposable(
            useCase.archiveHazard(hazard, isArchived)
                .dontBlockUI()
                .subscribe({}, {
                    Log.log(it)
                })
        )
    }

    /**
     * Each page result replaces the whole value instead of being appended to earlier pages.
     */
    fun loadPagedHazards(pageNumber: Int) {
        addDisposable(
            useCase.getPagedHazards(pageNumber)
                .dontBlockUI()
                .subscribe({
                    _hazards.value = ViewModelStatus(data = it, status = Status.SUCCESS)
                }, {
                    Log.log(it)
                    _hazards.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }
}
