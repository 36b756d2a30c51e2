package au.com.welmetix.stemsone.ui.activities

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.CustomizedEventFormSettingsDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import kotlinx.android.synthetic.main.activity_event_group_form.*

class EventGroupFormActivity: StemsOneActivity(), ConfirmDialogListener {

    // Only settings whose eventGroupId equals this value are applied, so it must be set before
    // setupFieldSettings runs.
    private var eventGroupId = 0
    // These flags mirror the visibility of the checklist and questionnaire containers. They only
    // change for groups outside 1 to 5 and stay false if no matching setting arrives.
    private var isChecklistShown = false
    private var isQuestionShown = false

    // Applies the customized event form settings of this event group: hides or shows each field
    // and marks mandatory fields with an asterisk and the error colour.
    private fun setupFieldSettings(customizedFormSettings: List<CustomizedEventFormSettingsDomain>?) {
        // A null list leaves every field with its layout defaults.
        customizedFormSettings?.forEach { setting ->
            if (setting.eventGroupId == eventGroupId) {
                // Field names are matched ignoring case, so "title" and "TITLE" both apply. Title
                // and Description are handled the same way for every group.
                if (setting.fieldName.equals("Title", ignoreCase = true)) {
                    if (!setting.isShown) {
                        titleInputControl.visibility = View.GONE
                    } else {
                        if (setting.isMandatory) {
                            // The asterisk is appended rather than set, so applying the same
                            // settings twice gives "Title**".
                            titleInputLayout.hint = titleInputLayout.hint.toString() + "*"
                            titleInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                        }
                    }
                } else if (setting.fieldName.equals("Description", ignoreCase = true)) {
                    if (!setting.isShown) {
                        descInputControl.visibility = View.GONE
                    } else {
                        if (setting.isMandatory) {
                            descInputLayout.hint = descInputLayout.hint.toString() + "*"
                            descInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                        }
                    }
                } else {
                    // This equals eventGroupId because of the filter above. Groups 1 to 5 get the
                    // injury fields, and all other groups get the person-involved, checklist and
                    // questionnaire fields. Estimated Cost is handled in both branches.
                    when (setting.eventGroupId) {
                        1,2, 3,4,5 -> {
                            if (setting.fieldName.equals("Person Injured", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    // The label and spinner are hidden together so no orphan label
                                    // remains.
                                    personInjuredLabel.visibility = View.GONE
                                    personInjuredSpinner.visibility = View.GONE

                                } else {
                                    if (setting.isMandatory) {
                                        personInjuredLabel.text = personInjuredLabel.text.toString() + "*"
                                        personInjuredLabel.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            } else if (setting.fieldName.equals("Treatment Type", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    treatmentTypeLabel.visibility = View.GONE
                                    treatmentTypesSpinner.visibility = View.GONE
                                } else {
                                    if (setting.isMandatory) {
                                        treatmentTypeLabel.text = treatmentTypeLabel.text.toString() + "*"
                                    }
                                }

                            } else if (setting.fieldName.equals("Estimated Cost", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    estimatedCostInputLayout.visibility = View.GONE
                                } else {
                                    if (setting.isMandatory) {
                                        estimatedCostInputLayout.hint = estimatedCostInputLayout.hint.toString() + "*"
                                        estimatedCostInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            }


                        }
                        else -> {
                            if (setting.fieldName.equals("Estimated Cost", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    estimatedCostInputLayout.visibility = View.GONE
                                } else {
                                    if (setting.isMandatory) {
                                        estimatedCostInputLayout.hint = estimatedCostInputLayout.hint.toString() + "*"
                                        estimatedCostInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            } else if (setting.fieldName.equals("Person(s) Involved", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    // Visibility is set in both branches, so the last setting for
                                    // this field in the list decides it.
                                    PersonInvolvedContainer.visibility = View.GONE
                                } else {
                                    PersonInvolvedContainer.visibility = View.VISIBLE
                                    if (setting.isMandatory) {
                                        // The text is replaced rather than appended, so repeated
                                        // calls do not stack asterisks.
                                        addPersonInvolvedTextView.text = "Add Person(s) Involved(+)*"
                                    } else {
                                        addPersonInvolvedTextView.text = "Add Person(s) Involved(+)"
                                    }

                                    if (setting.isMandatory) {
                                        addPersonInvolvedTextView.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }

                                }
                            } else if (setting.fieldName.equals("Checklist", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    // The flag is kept in step with the container, so code reading
                                    // it sees the same state as the screen.
                                    isChecklistShown = false
                                    checklistContainer.visibility = View.GONE
                                } else {
                                    isChecklistShown = true
                                    checklistContainer.visibility = View.VISIBLE
                                    if (setting.isMandatory) {
                                        selectCheckListTextView.text = selectCheckListTextView.text.toString() + "*"
                                        selectCheckListTextView.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            } else if (setting.fieldName.equals("Questionnaire", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    isQuestionShown = false
                                    questionsContainer.visibility = View.GONE
                                } else {
                                    isQuestionShown = true
                                    questionsContainer.visibility = View.VISIBLE
                                    if (setting.isMandatory) {
                                        selectQuestionnaireTextView.text = selectQuestionnaireTextView.text.toString() + "*"
                                        selectQuestionnaireTextView.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

}
