/*
 * Reads cached Update records through UpdatesProvider and publishes them as a ViewModelResult,
 * whose first argument marks success. startSyncingUpdates asks SyncManager to run the updates sync
 * provider and, once that succeeds, reads the cache again through startFetchingUpdates. Unlike the
 * other view models, it chooses its own threads, subscribing on the RxJava io scheduler and
 * observing on the Android main thread. It also exposes the mutable LiveData directly.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.MutableLiveData

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemscommon.providers.UpdatesProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.syncing.providers.SyncProviders
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.ViewModelResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdatesViewModel(
    private val provider: UpdatesProvider,
    private val syncManager: SyncManager
) : BaseViewModel() {
    private var updates = MutableLiveData<ViewModelResult<List<Update>>>()
    fun getStemsUpdates(): MutableLiveData<ViewModelResult<List<Update>>> = updates

    fun startFetchingUpdates() {
        addDisposable(
            provider.getCachedUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        updates.value = ViewModelResult(true, data = it!!)
                    },
                    {
                        Log.log(it)
                        // The failure result passes the throwable's message as its second
                        // positional argument and supplies no data.
                        updates.value = ViewModelResult(false, it.message)
                    }
                )
        )
    }

    /**
     * The error handler is empty, so updates only changes after a successful sync followed by a
     * completed cache read.
     */
    fun startSyncingUpdates() {
        addDisposable(
            syncManager.sync(true, SyncProviders.UPDATES_SYNC_PROVIDER, true)
                .subscribe({
                    startFetchingUpdates()
                }, {})
        )
    }
}
