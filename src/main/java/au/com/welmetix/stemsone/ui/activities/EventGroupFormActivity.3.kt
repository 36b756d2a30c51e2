package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    lateinit var personsInvolvedAdapter: PersonsInvolvedAdapter
    private lateinit var personnelList: List<UserDomain>
    private var involvementTypes: ArrayList<PersonInvolvementTypesDomain> = ArrayList()
    private var personInvolvedToEdit: PersonInvolvedDomain? = null
    /**
     * Stays -1 until an edit starts; it then holds the list index of the person being edited.
     */
    private var personEditPosition: Int = -1
    var eventDetails: EventDetailsDomain? = null

    /**
     * User clicked edit or delete icon on existing person in list; on edit open person form
     * in edit mode, on delete remove the person from the list
     */
    private fun handlePersonEditDelete(isEdit: Boolean, position: Int) {
        if (isEdit) {
            if (eventDetails?.personsInvolved?.isNotEmpty()!!) {
                val personEntry = findViewById<LinearLayout>(R.id.personEntryContainer)
                personEntry.visibility = View.VISIBLE
                personEditPosition = position

                personInvolvedToEdit = eventDetails?.personsInvolved?.get(position)
                val personSpinner =
                    findViewById<SmartMaterialSpinner>(R.id.personSpinner)
                personSpinner?.adapter

                // The person spinner is matched by user_id, ignoring case; if several users match,
                // the last one stays selected, and if none match, the selection is unchanged.
                personnelList.forEachIndexed { index, user ->
                    if (user.user_id.equals(personInvolvedToEdit?.personId, true)) {
                        findViewById<SmartMaterialSpinner>(R.id.personSpinner)
                            ?.setSelection(index)
                    }
                }

                val involvementTypeSpinner =
                    findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner)
                involvementTypeSpinner?.adapter

                // Involvement types match on exact id; an unmatched type leaves the spinner as it
                // was.
                involvementTypes.forEachIndexed { index, involvementType ->
                    if (personInvolvedToEdit != null && involvementType.involvementTypeID == personInvolvedToEdit!!.involvementTypeId) {
                        findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner)
                            ?.setSelection(index)
                    }
                }

                findViewById<TextInputEditText>(R.id.involveDescInputControl).setText(
                    personInvolvedToEdit?.description
                )
            }
        } else {
            if (eventDetails?.personsInvolved?.isNotEmpty()!!) {
                // The id is read before removeAt, because afterwards this position holds the next
                // person or is past the end of the list.
                val toDelete = eventDetails?.personsInvolved?.get(position)?.id
                eventDetails?.personsInvolved?.removeAt(position)
                // The adapter gets the shortened list before the view model is asked to delete, so
                // the row disappears at once.
                personsInvolvedAdapter.setPersonsInvolved(eventDetails?.personsInvolved!!)
                getViewModel().deletePersonInvolved(toDelete!!)
            }
        }
    }
}
