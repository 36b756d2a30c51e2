/*
 * Applies persons-involved results to the event form. On SUCCESS the list is saved on the
 * activity's eventDetails, then a new PersonsInvolvedAdapter is attached to the persons
 * RecyclerView and filled from that saved list. The adapter is also kept on the activity as
 * personsInvolvedAdapter, and its click and edit/delete callbacks forward to handlePersonClicked
 * and handlePersonEditDelete. Other statuses are ignored.
 */
package au.com.welmetix.stemsone.ui.activities

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter

internal class PersonsInvolvedObserver(private val activity: EventGroupFormActivity) : Observer<ViewModelStatus<List<PersonInvolvedDomain>>> {
    override fun onChanged(result: ViewModelStatus<List<PersonInvolvedDomain>>) {
        if (result.status == Status.SUCCESS) {

            // The cast requires an ArrayList at runtime; with no eventDetails nothing is stored
            // and the null check below skips the rebuild.
            activity.eventDetails?.personsInvolved = result.data as ArrayList<PersonInvolvedDomain>

            // The RecyclerView is rebuilt from the stored list, including when it is empty.
            if (activity.eventDetails?.personsInvolved != null) {
                // A new adapter replaces the previous one on each result.
                activity.personsInvolvedAdapter = PersonsInvolvedAdapter(
                    false,
                    clickListener = { data, handler ->
                        activity.handlePersonClicked(data, handler)
                    },
                    onEditDelete = { editEventMode, personInvolvedId ->
                        activity.handlePersonEditDelete(editEventMode, personInvolvedId)
                    }
                )

                activity.findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.setHasFixedSize(false)
                activity.findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.layoutManager = LinearLayoutManager(activity)
                activity.findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.adapter = activity.personsInvolvedAdapter
                // The !! is backed by the assignment and the null check just above.
                activity.personsInvolvedAdapter!!.setPersonsInvolved((activity.eventDetails?.personsInvolved)!!)
            }

        }

    }
}
