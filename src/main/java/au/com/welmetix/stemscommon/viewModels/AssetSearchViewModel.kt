/*
 * Runs one asset keyword search at a time and publishes its progress through results. Each search
 * first disposes the previous subscription and emits LOADING with an empty list. It then replaces
 * that with SUCCESS and the use case's list, or ERROR with the exception message. Subscriptions
 * are registered with BaseViewModel, so they are disposed when the view model is cleared.
 */
package au.com.welmetix.stemscommon.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.useCases.AssetSearchUseCase

class AssetSearchViewModel(private val useCase: AssetSearchUseCase) : BaseViewModel() {

    private var _results = MutableLiveData<ViewModelStatus<ArrayList<AssetSearchResultModel>>>()
    val results: LiveData<ViewModelStatus<ArrayList<AssetSearchResultModel>>> = _results
    private var cancelPreviousSearch: (() -> Unit)? = null

    fun search(keyword: String?) {
        // Disposing the earlier search stops its callbacks, so a slow earlier result cannot
        // overwrite this newer one.
        cancelPreviousSearch?.invoke()
        _results.value = ViewModelStatus(Status.LOADING, null, arrayListOf())
        val disposable = useCase.performSearch(keyword)
            .dontBlockUI()
            .subscribe(
                { result ->
                    _results.value = ViewModelStatus(Status.SUCCESS, null, result)
                },
                { e ->
                    Log.log(e)
                    _results.value = ViewModelStatus(Status.ERROR, e.message, arrayListOf())
                }
            )

        cancelPreviousSearch = { disposable.dispose() }
        addDisposable(disposable)
    }
}
