/*
 * Gives the UI one observable event list, filled by three loaders that each run a use-case stream
 * through dontBlockUI. Each loader wraps the result in a ViewModelStatus: SUCCESS with the data,
 * or ERROR with the throwable's message. Each subscription is registered with addDisposable.
 * loadEvents, loadEventsPerStatus and syncData all write the same LiveData, so observers see
 * whichever result arrives last. archiveEvent only logs failures and touches no LiveData.
 */
package au.com.welmetix.stemsone.ui.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.BaseViewModel
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase

class EventViewModel(
    private val useCase: EventsUseCase
) : BaseViewModel() {

    /**
     * Single holder shared by the full list, the status-filtered list and sync errors. Each
     * assignment replaces the previous state outright rather than merging with it.
     */
    private var _events = MutableLiveData<ViewModelStatus<List<EventDomain>>>()
    val events: LiveData<ViewModelStatus<List<EventDomain>>> get() = _events

    fun loadEvents() {
        val disposable = useCase
            .getEvents()
            .dontBlockUI()
            .subscribe(
                { _events.value = ViewModelStatus(status = Status.SUCCESS, data = it) },
                {
                    Log.log(it)
                    _events.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                }
            )

        addDisposable(disposable)
    }

    fun syncData() {
        // A sync that completes, with success or not, reloads the list through loadEvents.
        val disposable = useCase
            .syncData()
            .dontBlockUI()
            .subscribe(
                { loadEvents() },
                {
                    Log.log(it)
                    // A failed sync never calls loadEvents. The current value becomes an ERROR
                    // status carrying only the sync error's message.
                    _events.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                }
            )

        addDisposable(disposable)
    }

    fun loadEventsPerStatus(status: String) {
        val disposable = useCase
            .getEventsPerStatus(status)
            .dontBlockUI()
            .subscribe(
                { list ->
                    _events.value = ViewModelStatus(status = Status.SUCCESS, data = list)
                },
                {
                    Log.log(it)
                    _events.value = ViewModelStatus(status = Status.ERROR, error = it.message)
                }
            )

        addDisposable(disposable)
    }

    /**
     * The list is not reloaded here, so observers of events see no change after archiving unless a
     * loader runs again.
     */
    fun archiveEvent(eventDomain: EventDomain, isArchived: Int) {
        val disposable = useCase
            .archiveEvent(eventDomain, isArchived)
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
