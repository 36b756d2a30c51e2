package au.com.welmetix.stemsone.ui.activities

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.Utils
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Required fields are marked by a trailing "*" on their label or hint, so changing a label's text
 * also changes whether it is enforced.
 */
class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

  /**
   * eventTypes, eventCategories and eventSubCategories must be assigned before validate() runs, or
   * reading them throws UninitializedPropertyAccessException.
   */
  private lateinit var eventTypes:ArrayList<EventTypesDomain>
  private lateinit var eventCategories:ArrayList<EventCategoryDomain>
  private lateinit var eventSubCategories:ArrayList<EventSubCategoryDomain>

  /**
   * When null, the person, treatment, type and category checks are skipped, but the
   * `?.isEmpty()!!` checks further down throw if it is null when their sections are shown as
   * required.
   */
  var eventDetails:EventDetailsDomain? = null

  // Checks each visible required field (label or hint ending in "*") in turn and
  // flags the first missing one with an error colour, message or dialog.
  fun validate() : Boolean {
    // validate title
    if (findViewById<TextInputLayout>(R.id.titleInputLayout).visibility == View.VISIBLE && findViewById<TextInputLayout>(R.id.titleInputLayout).hint?.endsWith("*")!! && TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.titleInputControl).text)) {
      // The hint carries the "*" marker, so it is stripped from the message; "Title*" gives a
      // message naming "Title".
      findViewById<TextInputEditText>(R.id.titleInputControl).error = getString(R.string.event_required_field, findViewById<TextInputLayout>(R.id.titleInputLayout).hint).replace("*", "")
      // Checks run in order and return on the first failure, so only one field is flagged per
      // call.
      findViewById<TextInputEditText>(R.id.titleInputControl).requestFocus()
      return false
    }
    // validate description
    if (findViewById<TextInputLayout>(R.id.descInputLayout).visibility == View.VISIBLE && findViewById<TextInputLayout>(R.id.descInputLayout).hint?.endsWith("*")!! && TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.descInputControl).text)) {
      findViewById<TextInputEditText>(R.id.descInputControl).error = getString(R.string.event_required_field, findViewById<TextInputLayout>(R.id.descInputLayout).hint).replace("*", "")
      findViewById<TextInputEditText>(R.id.descInputControl).requestFocus()
      return false
    }
    // person injured
    if (findViewById<TextView>(R.id.personInjuredLabel).visibility == View.VISIBLE && findViewById<TextView>(R.id.personInjuredLabel).text.endsWith("*") && eventDetails?.personInjuredId.isNullOrEmpty() && eventDetails != null && eventDetails!!.associateInjuredId == 0) {
      // A person counts as chosen if either personInjuredId is non-empty or associateInjuredId is
      // non-zero.
      findViewById<TextView>(R.id.personInjuredLabel).setTextColor(resources.getColor(R.color.colorError))
      findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner).requestFocus()
      return false
    }
    // treatment type
    if (findViewById<TextView>(R.id.treatmentTypeLabel).visibility == View.VISIBLE && findViewById<TextView>(R.id.treatmentTypeLabel).text.endsWith("*") && eventDetails != null && eventDetails!!.treatmentTypeId == 0) {
      findViewById<TextView>(R.id.treatmentTypeLabel).setTextColor(resources.getColor(R.color.colorError))
      // A treatmentTypeId of 0 means nothing is selected.
      findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner).requestFocus()
      return false
    }
    // estimated cost
    if (findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).visibility == View.VISIBLE && findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint?.endsWith("*")!! && "${findViewById<TextInputEditText>(R.id.estimatedCostInputControl).text}" == "0.0") {
      // Only the exact text "0.0" counts as missing here; an empty field or "0" passes this check.
      findViewById<TextInputEditText>(R.id.estimatedCostInputControl).error = getString(R.string.event_required_field, findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint).replace("*", "")
      findViewById<TextInputEditText>(R.id.estimatedCostInputControl).requestFocus()
      return false
    }
    // checklist
    if (findViewById<LinearLayout>(R.id.checklistContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectCheckListTextView).text.endsWith("*") && eventDetails?.checklists?.isEmpty()!!) {
      // The checklist list must be non-null whenever this container is visible and marked
      // required, since `!!` throws on a null result.
      findViewById<TextView>(R.id.selectCheckListTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectCheckListTextView).requestFocus()
      return false
    }
    // questionnaire
    if (findViewById<LinearLayout>(R.id.questionsContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectQuestionnaireTextView).text.endsWith("*") && eventDetails?.questionnaires?.isEmpty()!!) {
      findViewById<TextView>(R.id.selectQuestionnaireTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectQuestionnaireTextView).requestFocus()
      return false
    }
    // parts of body
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.partsOfBodyContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.partsOfBodyLabelTextView).text.endsWith("*") && eventDetails?.partOfBodyIDs?.isEmpty()!!) {
      // Each injury list is checked only when both the outer injury container and its own
      // container are visible.
      findViewById<TextView>(R.id.partsOfBodyLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.partsOfBodyLabelTextView).requestFocus()
      return false
    }
    // nature of injury
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.natureOfInjuryContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text.endsWith("*") && eventDetails?.natureOfInjuryIDs?.isEmpty()!!) {
      findViewById<TextView>(R.id.natureOfInjuryLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.natureOfInjuryLabelTextView).requestFocus()
      return false
    }
    // mechanism of injury
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.mechanismOfInjuryContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text.endsWith("*") && eventDetails?.mechanismOfInjuryIDs?.isEmpty()!!) {
      findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).requestFocus()
      return false
    }
    // agency of injury
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.agencyOfInjuryContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text.endsWith("*") && eventDetails?.agencyOfInjuryIDs?.isEmpty()!!) {
      findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).requestFocus()
      return false
    }
    // selectActualRiskTextView
    if (findViewById<LinearLayout>(R.id.actualRiskLinearContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectActualRiskTextView).text.endsWith("*") && findViewById<TextView>(R.id.actualRiskTextView).text.toString().equals("0", true)) {
      // The risk value text "0" means no risk has been selected.
      findViewById<TextView>(R.id.selectActualRiskTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectActualRiskTextView).requestFocus()
      return false
    }
    // potentialRiskTextView
    if (findViewById<LinearLayout>(R.id.potentialRiskLinearContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectPotentialRiskTextView).text.endsWith("*") && findViewById<TextView>(R.id.potentialRiskTextView).text.toString().equals("0", true)) {
      findViewById<TextView>(R.id.selectPotentialRiskTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectPotentialRiskTextView).requestFocus()
      return false
    }
    // persons involved
    if (findViewById<TextView>(R.id.addPersonInvolvedTextView).text.endsWith("*") && eventDetails?.personsInvolved?.isEmpty()!!) {
      // Unlike the other checks, this one does not look at visibility; the "*" on the label alone
      // makes it required.
      findViewById<TextView>(R.id.addPersonInvolvedTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.addPersonInvolvedTextView).requestFocus()
      return false
    }
    // event type
    if (findViewById<LinearLayout>(R.id.eventTypeContainer).visibility == View.VISIBLE && eventTypes.isNotEmpty() && eventDetails != null && eventDetails!!.eventTypeId == 0) {
      // The type, category and sub-category checks come last and report through a dialog rather
      // than on a field, so field errors above take priority.
      Utils.showDialog(this,"Event", "Please select an Event Type.")
      return false
    }
    // event category
    if (eventCategories.size > 1 && eventDetails != null && eventDetails!!.categoryId == 0) {
      // With zero or one category loaded, a categoryId of 0 is accepted.
      Utils.showDialog(this,"Event", "Please select a Category")
      return false
    }
    // event sub category
    if (eventSubCategories.size > 1 && eventDetails != null && eventDetails!!.subCategoryId == 0) {
      // The same rule applies to sub-categories: a selection is demanded only when more than one
      // is loaded.
      Utils.showDialog(this,"Event", "Please select a Sub-Category")
      return false
    }
    // Reached only when every check either passed or was skipped because its view was hidden or
    // not marked required.
    return true
  }

}
