/*
 * Publishes the user list through users, a ViewModelStatus that the init block sets to LOADING, so
 * observers see a loading state before loadUsers has run. loadUsers replaces it with SUCCESS or
 * ERROR from UsersUseCase.getUsers. syncData runs syncAll first and calls loadUsers only when that
 * completes without error, so a failed sync shows an error rather than a reload.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.domain.useCases.UsersUseCase

class UsersViewModel(private val useCase: UsersUseCase) : BaseViewModel() {
    private var _users = MutableLiveData<ViewModelStatus<List<UserDomain>>>()
    val users: LiveData<ViewModelStatus<List<UserDomain>>> = _users

    init {
        // LiveData.setValue must run on the main thread, so the view model has to be constructed
        // there.
        _users.value = ViewModelStatus(status = Status.LOADING)
    }

    fun loadUsers() {
        addDisposable(
            useCase.getUsers()
                .dontBlockUI()
                .subscribe({
                    _users.value = ViewModelStatus(Status.SUCCESS, data = it)
                }, {
                    Log.log(it)
                    _users.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }

    fun syncData() {
        addDisposable(
            useCase.syncAll()
                .dontBlockUI()
                .subscribe({
                    loadUsers()
                }, {
                    Log.log(it)
                    _users.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                })
        )
    }

}
