/*
 * Reacts to environment amount results for the event form. On SUCCESS it stores the list in the
 * activity's eventDetails and, when that list has entries, reveals the environmental section and
 * binds a fresh EnvironmentAmountsAdapter to the amounts RecyclerView, with clicks routed back to
 * the activity's handleAmountClicked. Any other status changes nothing.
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

internal class EnvironmentAmountsObserver(private val activity: EventGroupFormActivity) : Observer<ViewModelStatus<List<EnvironmentAmountDomain>>> {
    override fun onChanged(result: ViewModelStatus<List<EnvironmentAmountDomain>>) {
        if (result.status == Status.SUCCESS) {

            // The data must be an ArrayList at runtime or this cast throws; if eventDetails is
            // null nothing is stored and the block below is skipped, since the safe call yields
            // null rather than true.
            activity.eventDetails?.environmentAmounts = result.data as ArrayList<EnvironmentAmountDomain>

            // An empty list leaves the container's visibility and any earlier adapter untouched.
            if (activity.eventDetails?.environmentAmounts?.isNotEmpty() == true) {
                val container = activity.findViewById<LinearLayout>(R.id.environmentalContainer)
                container.visibility = View.VISIBLE

                val amountsAdapter = EnvironmentAmountsAdapter { data, handler ->
                    activity.handleAmountClicked(data, handler)
                }

                activity.findViewById<RecyclerView>(R.id.amountsRecyclerview)?.setHasFixedSize(false)
                activity.findViewById<RecyclerView>(R.id.amountsRecyclerview)?.layoutManager = LinearLayoutManager(activity)
                activity.findViewById<RecyclerView>(R.id.amountsRecyclerview)?.adapter = amountsAdapter

                if ( activity.eventDetails?.environmentAmounts?.isNotEmpty() == true)
                    amountsAdapter.setEnvironmentAmounts(activity.eventDetails?.environmentAmounts!!)
            }

        }

    }
}
