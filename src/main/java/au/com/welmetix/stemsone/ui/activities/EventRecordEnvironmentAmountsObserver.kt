/*
 * Fills the event record form's environmental amounts section from the view model's status. A
 * successful status stores its list on the activity's eventRecordForm. If that list has entries,
 * the container is shown and a new EnvironmentAmountsAdapter is bound to the amounts list, with
 * row clicks going to the activity's handleAmountClicked.
 */
package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.ui.adapters.EnvironmentAmountsAdapter

internal class EventRecordEnvironmentAmountsObserver<T>(private val activity: EventRecordFormActivity) : Observer<ViewModelStatus<List<EnvironmentAmountDomain>>> {
    override fun onChanged(responseStatus: ViewModelStatus<List<EnvironmentAmountDomain>>) {
        // Loading and error statuses change neither the form nor the views.
        if (responseStatus.status == Status.SUCCESS) {
            activity.eventRecordForm?.environmentAmounts = responseStatus.data as ArrayList<EnvironmentAmountDomain>
            // If the list is empty, or the activity has no eventRecordForm, the container keeps
            // its current visibility. A null form makes this check false.
            if (activity.eventRecordForm?.environmentAmounts?.isNotEmpty() == true) {
                val environmentContainer: LinearLayout = activity.findViewById(R.id.environmentalContainer)
                environmentContainer.visibility = View.VISIBLE
                val adapter = EnvironmentAmountsAdapter(activity::handleAmountClicked)
                activity.findViewById<RecyclerView>(R.id.amountsRecyclerview)?.setHasFixedSize(false)
                activity.findViewById<RecyclerView>(R.id.amountsRecyclerview)?.layoutManager = LinearLayoutManager(activity)
                activity.findViewById<RecyclerView>(R.id.amountsRecyclerview)?.adapter = adapter
                if (activity.eventRecordForm?.environmentAmounts?.isNotEmpty() == true) {
                    adapter.setEnvironmentAmounts(activity.eventRecordForm?.environmentAmounts!!)
                }
            }
        }
    }
}
