/*
 * Runs one person search at a time, filtered by keyword and any number of person type codes, and
 * publishes LOADING, then SUCCESS with the found people or ERROR with the exception message,
 * through results. Each call disposes the previous search before starting, and every subscription
 * is also registered with BaseViewModel for disposal on clear.
 */
package au.com.welmetix.stemscommon.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.useCases.PersonSearchUseCase

class PersonSearchViewModel(private var useCase: PersonSearchUseCase) : BaseViewModel() {

    private var _results = MutableLiveData<ViewModelStatus<ArrayList<PersonSearchResultModel>>>()
    val results: LiveData<ViewModelStatus<ArrayList<PersonSearchResultModel>>> = _results

    private var cancelSearch: (() -> Unit)? = null

    /**
     * personType is passed on unchanged with the spread operator; calling search with no types
     * passes an empty array.
     */
    fun search(keyword: String?, vararg personType: Int) {
        Log.d("PersonSearchViewModel.search: keyword = $keyword")
        cancelSearch?.invoke()
        _results.value = ViewModelStatus(Status.LOADING, null, arrayListOf())
        val disposable = useCase.performSearch(keyword, *personType)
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

        addDisposable(disposable)
        cancelSearch = { disposable.dispose() }
    }
}
