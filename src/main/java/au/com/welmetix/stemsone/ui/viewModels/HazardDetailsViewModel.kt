/*
 * Loads one hazard, the organisation structures and a hazard's local photo paths from
 * HazardsUseCase, each into its own LiveData as a ViewModelStatus. Each call subscribes through
 * dontBlockUI, maps the emitted item or throwable to SUCCESS or ERROR, and registers the
 * subscription with addDisposable. The fields are independent, so calls may come in any order.
 * setHazardViewed publishes nothing.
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
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase

class HazardDetailsViewModel(
    private val useCase: HazardsUseCase
) : BaseViewModel() {

    private var _hazard = MutableLiveData<ViewModelStatus<HazardDomain>>()
    private var _orgStructures = MutableLiveData<ViewModelStatus<List<OrgStructureDomain>>>()
    private var _photoPaths = MutableLiveData<ViewModelStatus<List<String>>>()

    val hazard: LiveData<ViewModelStatus<HazardDomain>> get() = _hazard
    val orgStructures: LiveData<ViewModelStatus<List<OrgStructureDomain>>> get() = _orgStructures
    val photoPaths: LiveData<ViewModelStatus<List<String>>> get() = _photoPaths

    @JvmOverloads
    fun loadHazard(id: Long, serverId: Int = -1) {
        val disposable = useCase
            .getHazard(id)
            .dontBlockUI()
            .subscribe(
                {
                    // Success needs both the success flag and non-null data. A successful result
                    // with null data still yields ERROR, with no message.
                    if (it.success && it.data != null) {
                        _hazard.value = ViewModelStatus(status = Status.SUCCESS, data = it.data)
                    } else {
                        _hazard.value = ViewModelStatus(status = Status.ERROR)
                    }
                },
                {
                    Log.log(it)
                    _hazard.value = ViewModelStatus(status = Status.ERROR, error = it.message, data = null)
                }
            )

        addDisposable(disposable)
    }

    fun loadOrgStructures() {
        val disposable = useCase
            .getOrgStructures()
            .dontBlockUI()
            .subscribe(
                {
                    if (it.isNotEmpty()) {
                        _orgStructures.value = ViewModelStatus(status = Status.SUCCESS, data = it)
                    } else {
                        // An empty result still reports SUCCESS, with a fresh ArrayList in place
                        // of the emitted list. The error branch also sends an empty list, so data
                        // is non-null on every path.
                        _orgStructures.value = ViewModelStatus(status = Status.SUCCESS, data = arrayListOf())
                    }
                },
                {
                    Log.log(it)
                    _orgStructures.value = ViewModelStatus(status = Status.ERROR, error = it.message, data = arrayListOf())
                }
            )

        addDisposable(disposable)
    }

    fun loadLocalPhotoPaths(hazard: HazardDomain) {

        val disposable = useCase
            .getHazardLocalPhotoPaths(hazard)
            .dontBlockUI()
            .subscribe(
                {
                    if (it.success) {
                        _photoPaths.value = ViewModelStatus(status = Status.SUCCESS, data = it.data)
                    } else {
                        // A failed result keeps whatever paths it carries along with its own error
                        // text. The throwable branch below sends an empty list instead.
                        _photoPaths.value = ViewModelStatus(status = Status.ERROR, error = it.error, data = it.data)
                    }
                },
                {
                    Log.log(it)
                    _photoPaths.value = ViewModelStatus(status = Status.ERROR, error = it.message, data = arrayListOf())
                }
            )

        addDisposable(disposable)
    }

    /**
     * Completion is ignored and failures are only logged, so the UI gets no signal either way.
     */
    fun setHazardViewed(eventServerId: Int, isViewed: Int) {
        val disposable = useCase
            .setHazardViewed(eventServerId, isViewed)
            .dontBlockUI()
            .subscribe(
                {},
                {
                    Log.log(it)
                }
            )

        addDisposable(disposable)
    }
}
