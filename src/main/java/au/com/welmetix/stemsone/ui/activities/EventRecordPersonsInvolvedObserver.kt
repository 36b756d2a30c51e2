/*
 * Fills the event record form's persons involved section when the view model reports success. The
 * list is stored on the activity's eventRecordForm. If it has entries, the container is shown and
 * a new PersonsInvolvedAdapter is bound to the details list, with row clicks going to the
 * activity's handlePersonClicked.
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
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter

internal class EventRecordPersonsInvolvedObserver<T>(private val activity: EventRecordFormActivity) : Observer<ViewModelStatus<List<PersonInvolvedDomain>>> {
    override fun onChanged(responseStatus: ViewModelStatus<List<PersonInvolvedDomain>>) {
        // Other statuses leave the form and views as they are.
        if (responseStatus.status == Status.SUCCESS) {
            activity.eventRecordForm?.personsInvolved = responseStatus.data as ArrayList<PersonInvolvedDomain>
            // If the list is empty or there is no form, the section keeps its current visibility.
            if (activity.eventRecordForm?.personsInvolved?.isNotEmpty() == true) {
                val personsInvolvedContainer: LinearLayout = activity.findViewById(R.id.personsInvolvedContainer)
                personsInvolvedContainer.visibility = View.VISIBLE
                val adapter = PersonsInvolvedAdapter(true, activity::handlePersonClicked, null)
                activity.findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview)?.setHasFixedSize(false)
                activity.findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview)?.layoutManager = LinearLayoutManager(activity)
                activity.findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview)?.adapter = adapter
                // The !! holds because the same form's list was just found non-empty, and LiveData
                // calls observers on the main thread.
                adapter.setPersonsInvolved(activity.eventRecordForm?.personsInvolved!!)
            }
        }
    }
}
