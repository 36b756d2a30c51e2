/*
 * Loads hazard types from HazardsUseCase and publishes them as a ViewModelStatus through a
 * read-only LiveData, registering the subscription with addDisposable.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase

class HazardTypesViewModel(private val useCase: HazardsUseCase): BaseViewModel() {

    /**
     * Has no initial value, unlike the form view model, so observers receive nothing until
     * loadTypes completes.
     */
    private val _types = MutableLiveData<ViewModelStatus<ArrayList<HazardTypeDomain>>>()
    val types: LiveData<ViewModelStatus<ArrayList<HazardTypeDomain>>> = _types

    fun loadTypes() {
        val disposable = useCase.getTypes()
            .dontBlockUI()
            .subscribe({
                _types.value = ViewModelStatus(Status.SUCCESS, data = ArrayList(it))
            }, {
                Log.log(it)
                // After logging, failure publishes ERROR with an empty list and the throwable's
                // message.
                _types.value =
                    ViewModelStatus(Status.ERROR, error = it.message, data = ArrayList())
            })
        addDisposable(disposable)
    }
}
