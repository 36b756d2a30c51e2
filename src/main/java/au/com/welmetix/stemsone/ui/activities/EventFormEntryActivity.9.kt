package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.google.android.material.textfield.TextInputLayout

/**
 * This form screen acts as its own listener for date and time pickers, tree selection and confirm
 * dialogs. Being open, it can be extended by other event form screens.
 */
open class EventFormEntryActivity : StemsOneActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, TreeViewSelector.TreeViewSelectorListener, ConfirmDialogListener {

    // Applies the top-level field settings (event group 0) to the form: hides disabled fields,
    // renames dynamic ones and marks mandatory ones with "*" and the error colour.
    private fun setupFieldSettings(fieldSettingsDomain: List<FieldSettingsDomain>?) {
        // A null list leaves the form exactly as the layout defined it.
        fieldSettingsDomain?.forEach { settings ->
            if (settings.evenGroupId == 0) {
                // Codes are matched ignoring case, for example "title" or "TITLE". An unrecognised
                // code matches no branch and is ignored. Every matching entry is applied in list
                // order, so a later entry for the same code acts on what an earlier one left.
                when {

                    settings.code.equals("Title", ignoreCase = true) -> {
                        // A disabled field is hidden with GONE, so it also takes no space. Its
                        // name and mandatory flag are then never applied.
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.titleInputLayout).visibility = View.GONE
                        else {
                            // A dynamic name replaces the layout's label outright. For example,
                            // name "Incident" with isMandatory gives the hint "Incident*". Without
                            // isMandatory it gives "Incident". A non-dynamic field keeps the label
                            // from the layout.
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.titleInputLayout).hint = settings.name + "*"
                                else findViewById<TextInputLayout>(R.id.titleInputLayout).hint = settings.name
                            } else {
                                // A non-dynamic mandatory entry appends "*" to whatever hint the
                                // layout already shows, so this is not idempotent. Running this
                                // method twice, or passing the same code twice, gives "Title**".
                                // The hint is nullable, and Kotlin turns a null hint into the text
                                // "null", so the layout must supply a hint here.
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.titleInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint.toString() + "*"
                            }
                            if (settings.isMandatory) {
                                // The error colour sets only the default hint colour of the input
                                // layout. The "*" added above carries the mandatory marker in the
                                // text itself.
                                findViewById<TextInputLayout>(R.id.titleInputLayout).setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                            }
                        }
                    }

                    settings.code.equals("Brief Description", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.descInputLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.descInputLayout).hint = settings.name + "*"
                                else findViewById<TextInputLayout>(R.id.descInputLayout).hint = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.descInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint.toString() + "*"
                            }
                            if (settings.isMandatory) findViewById<TextInputLayout>(R.id.descInputLayout).setDefaultHintTextColor(
                                resources.getColorStateList(R.color.colorError)
                            )
                        }
                    }

                    // A CheckBox has no hint, so the marker goes on its text and the colour goes
                    // through setTextColor.
                    settings.code.equals("High Potential", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<CheckBox>(R.id.highPotentialCheckBox).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<CheckBox>(R.id.highPotentialCheckBox).text =
                                    settings.name + "*"
                                else findViewById<CheckBox>(R.id.highPotentialCheckBox).text = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<CheckBox>(R.id.highPotentialCheckBox).text =
                                    findViewById<CheckBox>(R.id.highPotentialCheckBox).text.toString() + "*"
                            }
                            if (settings.isMandatory) {
                                findViewById<CheckBox>(R.id.highPotentialCheckBox).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }

                    settings.code.equals("Notifiable", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<CheckBox>(R.id.notifiableCheckBox).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<CheckBox>(R.id.notifiableCheckBox).text =
                                    settings.name + "*"
                                else findViewById<CheckBox>(R.id.notifiableCheckBox).text = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<CheckBox>(R.id.notifiableCheckBox).text =
                                    findViewById<CheckBox>(R.id.notifiableCheckBox).text.toString() + "*"
                            }
                            if (settings.isMandatory) {
                                findViewById<CheckBox>(R.id.notifiableCheckBox).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }

                    settings.code.equals("Supervisor", ignoreCase = true) -> {
                        // Hiding removes the whole container, including the selector. The label
                        // that gets renamed and coloured is a separate TextView inside that
                        // container.
                        if (!settings.isEnable) findViewById<LinearLayout>(R.id.linearSupervisorContainer).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextView>(R.id.supervisorLabelTextView).text =
                                    settings.name + "*"
                                else findViewById<TextView>(R.id.supervisorLabelTextView).text = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextView>(R.id.supervisorLabelTextView).text =
                                    findViewById<TextView>(R.id.supervisorLabelTextView).text.toString() + "*"
                            }
                            if (settings.isMandatory) findViewById<TextView>(R.id.supervisorLabelTextView).setTextColor(
                                resources.getColorStateList(
                                    R.color.colorError
                                )
                            )
                        }
                    }

                    settings.code.equals("Reported By", ignoreCase = true) -> {
                        // Hiding removes the whole container, including the selector. The label
                        // that gets renamed and coloured is a separate TextView inside that
                        // container.
                        if (!settings.isEnable) findViewById<LinearLayout>(R.id.linearReportedByContainer).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextView>(R.id.reportedByLabelTextView).text =
                                    settings.name + "*"
                                else findViewById<TextView>(R.id.reportedByLabelTextView).text = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextView>(R.id.reportedByLabelTextView).text =
                                    findViewById<TextView>(R.id.reportedByLabelTextView).text.toString() + "*"
                            }
                            if (settings.isMandatory) findViewById<TextView>(R.id.reportedByLabelTextView).setTextColor(
                                resources.getColorStateList(
                                    R.color.colorError
                                )
                            )
                        }
                    }

                    settings.code.equals("Task", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.taskDescInputLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint =
                                        settings.name + "*"
                                } else {
                                    findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint = settings.name
                                }
                            } else {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint.toString() + "*"

                            }
                            if (settings.isMandatory) {
                                findViewById<TextInputLayout>(R.id.taskDescInputLayout).setDefaultHintTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }

                    settings.code.equals("UnPlanned Event", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.optionalTextInputLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint =
                                    settings.name + "*"
                                else findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint.toString() + "*"
                            }
                            if (settings.isMandatory) findViewById<TextInputLayout>(R.id.optionalTextInputLayout).setDefaultHintTextColor(
                                resources.getColorStateList(R.color.colorError)
                            )
                        }
                    }

                    settings.code.equals("Immediate Action Taken", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.actionInputLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.actionInputLayout).hint =
                                    settings.name + "*"
                                else findViewById<TextInputLayout>(R.id.actionInputLayout).hint = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.actionInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.actionInputLayout).hint.toString() + "*"
                            }
                            if (settings.isMandatory) findViewById<TextInputLayout>(R.id.actionInputLayout).setDefaultHintTextColor(
                                resources.getColorStateList(R.color.colorError)
                            )
                        }
                    }

                    settings.code.equals("Location", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.locationDescInputLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint =
                                    settings.name + "*"
                                else findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint.toString() + "*"
                            }
                            if (settings.isMandatory) findViewById<TextInputLayout>(R.id.locationDescInputLayout).setDefaultHintTextColor(
                                resources.getColorStateList(R.color.colorError)
                            )
                        }
                    }

                    settings.code.equals("GPS Location", ignoreCase = true) -> {
                        // Disabling hides the whole location layout. Renaming and colouring apply
                        // only to its hint text view.
                        if (!settings.isEnable) findViewById<LinearLayout>(R.id.locationLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextView>(R.id.currentLocationHintTextView).text =
                                    settings.name + "*"
                                else findViewById<TextView>(R.id.currentLocationHintTextView).text = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextView>(R.id.currentLocationHintTextView).text =
                                    findViewById<TextView>(R.id.currentLocationHintTextView).text.toString() + "*"
                            }
                            if (settings.isMandatory) {
                                findViewById<TextView>(R.id.currentLocationHintTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }

                    // Unlike the other fields, a mandatory Reported Date/Time only gains the "*"
                    // and is never given the error colour. This text view holds the label, not the
                    // chosen date and time.
                    settings.code.equals("Reported Date/Time", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<LinearLayout>(R.id.reportedDateTimeContainer).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) {
                                    findViewById<TextView>(R.id.reportedDateTimeTextView).text =
                                        settings.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.reportedDateTimeTextView).text = settings.name
                                }
                            } else {
                                if (settings.isMandatory) {
                                    findViewById<TextView>(R.id.reportedDateTimeTextView).text =
                                        findViewById<TextView>(R.id.reportedDateTimeTextView).text.toString() + "*"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
