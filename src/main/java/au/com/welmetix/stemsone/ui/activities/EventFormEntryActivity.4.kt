package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.Utils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EventFormEntryActivity : StemsOneActivity(), DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener, TreeViewSelector.TreeViewSelectorListener ,
    ConfirmDialogListener {

    companion object {
        /**
         * Held in the companion, so one event is shared by every instance of this activity for the
         * life of the process. Several checks below read this event rather than the views.
         */
        private var event: EventDomain? = EventDomain()
    }

    /**
     * Checks each visible field whose label or hint ends with "*" and flags the first
     * one that is empty or unset.
     */
    fun validate(): Boolean {
        if (findViewById<TextInputLayout>(R.id.titleInputLayout).visibility == View.VISIBLE) {
            // A visible layout must have a hint, because a null hint makes the !! throw rather
            // than skip the check.
            if (findViewById<TextInputLayout>(R.id.titleInputLayout).hint?.endsWith("*")!!) {
                // TextUtils.isEmpty passes whitespace, so a title of " " counts as filled.
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.titleInputControl)!!.text)) {
                    // With a hint of "Title *", the message is formatted with "Title *" and then
                    // every "*" is removed, including any in the string resource itself.
                    findViewById<TextInputLayout>(R.id.titleInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.titleInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.titleInputControl).requestFocus()
                    // Each check returns on its first failure, so at most one field is flagged per
                    // call, and the order of these blocks decides which one. Errors set earlier
                    // are not cleared here.
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.descInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.descInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.descInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.descInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.descInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.descInputControl).requestFocus()
                    return false
                }
            }
        }
        // Unlike the other checks, this one does not depend on visibility or a "*". It applies
        // whenever the event has no relationship id, and also when the event is null.
        if (event?.orgStructureRelationshipId.isNullOrEmpty()) {
            findViewById<TreeViewSelector>(R.id.orgStructureTree).setError(getString(R.string.org_structure_required))
            return false
        }
        if (findViewById<CheckBox>(R.id.notifiableCheckBox).visibility == View.VISIBLE) {
            if (findViewById<CheckBox>(R.id.notifiableCheckBox).text.endsWith("*")) {
                // A required checkbox must be ticked. Failing only recolours its text and moves no
                // focus.
                if (findViewById<CheckBox>(R.id.notifiableCheckBox).isChecked == false) {
                    findViewById<CheckBox>(R.id.notifiableCheckBox).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<CheckBox>(R.id.highPotentialCheckBox).visibility == View.VISIBLE) {
            if (findViewById<CheckBox>(R.id.highPotentialCheckBox).text.endsWith("*")) {
                if (findViewById<CheckBox>(R.id.highPotentialCheckBox).isChecked == false) {
                    findViewById<CheckBox>(R.id.highPotentialCheckBox).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.taskDescInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.taskDescInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.taskDescInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.taskDescInputControl).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.optionalTextInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.optionalTextInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.optionalTextInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.optionalTextInputControl).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.actionInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.actionInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.actionInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.actionInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.actionInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.actionInputControl).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<TextView>(R.id.supervisorLabelTextView).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.supervisorLabelTextView).text.endsWith("*")) {
                // The supervisor is read from the event, not from the label's view.
                if (event?.supervisorId.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.supervisorLabelTextView).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<TextView>(R.id.reportedByLabelTextView).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.reportedByLabelTextView).text.endsWith("*")) {
                if (event?.reportedById.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.reportedByLabelTextView).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.locationDescInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint?.endsWith("*")!!) {
                // isNullOrBlank treats whitespace-only as missing, which is stricter than the
                // isEmpty checks on the text fields.
                if (event?.locationDesc.isNullOrBlank()) {
                    findViewById<TextInputLayout>(R.id.locationDescInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.locationDescEditText).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<LinearLayout>(R.id.locationLayout).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.currentLocationHintTextView).text?.endsWith("*")!!) {
                // A latitude of exactly 0.0 counts as no location. A null event makes this
                // comparison false, so the check passes.
                if (event?.locationLatitude == 0.toDouble()) {
                    // Each failing call replaces the hint with the formatted message, and "*" is
                    // not stripped here.
                    findViewById<TextView>(R.id.currentLocationHintTextView).text = this.getString(
                        R.string.event_required_field,
                        findViewById<TextView>(R.id.currentLocationHintTextView).text
                    )

                    findViewById<TextView>(R.id.currentLocationHintTextView).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        // A record id of 0 means none has been selected. A null event or null id passes, since
        // null is not equal to 0.
        if (event?.eventRecordId == 0) {
            Utils.showDialog(this, "Event", "Please select an Event Record.")
            return false
        }
        // Only an empty list fails. A null eventDetails, or a null event, passes.
        if (event?.eventDetails?.size == 0) {
            Utils.showDialog(this, "Event", "Please Add Event form.")
            return false
        }
        return true
    }
}
