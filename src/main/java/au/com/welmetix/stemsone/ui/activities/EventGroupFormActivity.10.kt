package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {
    /**
     * Defaults to 0 until assigned. While it is 0, group-specific settings are never matched and
     * the group-0 branch above takes over.
     */
    private var eventGroupId: Int = 0

    // Applies the field settings for the injury and risk sections of the form: hides,
    // relabels and marks mandatory fields according to each setting.
    private fun setupInjuryFieldSettings(fieldSettings: List<FieldSettingsDomain>?) {
        // A null or empty list leaves the form as laid out. Entries are applied in list order, and
        // each one only changes what it names.
        fieldSettings?.forEach { domain ->
            if (domain.evenGroupId == eventGroupId) {
                // Codes are compared ignoring case. The first matching branch wins, and codes that
                // match no branch are skipped.
                when {
                    domain.code.equals("Title", true) -> {
                        if (!domain.isEnable) {
                            // For Title only the edit text is hidden, while Description below
                            // hides its whole TextInputLayout.
                            findViewById<TextInputEditText>(R.id.titleInputControl).visibility = View.GONE
                        } else {
                            // A dynamic name replaces the layout's hint with the setting's name.
                            // Otherwise the hint from the layout is kept and only marked when
                            // mandatory.
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint = domain.name + "*"
                                } else {
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    // The asterisk is appended to whatever hint the layout already
                                    // shows, so a second call, or a second "Title" entry in the
                                    // list, adds another one, as in "Title**". If the layout has
                                    // no hint, Kotlin's nullable toString yields "null*".
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint =
                                        findViewById<TextInputLayout>(R.id.titleInputLayout).hint.toString() + "*"
                                }
                            }

                            // Mandatory fields are coloured with colorError whether or not the
                            // name is dynamic, so colour and asterisk always appear together.
                            if (domain.isMandatory) {
                                findViewById<TextInputLayout>(R.id.titleInputLayout)
                                    .setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                            }
                        }
                    }
                    domain.code.equals("Description", true) -> {
                        if (!domain.isEnable) {
                            findViewById<TextInputLayout>(R.id.descInputLayout).visibility = View.GONE
                        } else {
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint = domain.name + "*"
                                } else {
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint =
                                        findViewById<TextInputLayout>(R.id.descInputLayout).hint.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextInputLayout>(R.id.descInputLayout)
                                    .setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                            }
                        }
                    }
                    else -> {
                        // Person Injured, Treatment Type and Estimated Cost are applied only for
                        // groups 1 to 5. For any other group these codes are ignored even when the
                        // group id matches.
                        if (domain.evenGroupId == 1 || domain.evenGroupId == 2 || domain.evenGroupId == 3 || domain.evenGroupId == 4 || domain.evenGroupId == 5) {
                            when {
                                domain.code.equals("Person Injured", true) -> {
                                    // A disabled setting hides both the label and the spinner.
                                    // This method never sets anything back to VISIBLE, so an
                                    // enabled setting does not undo an earlier hide.
                                    if (!domain.isEnable) {
                                        findViewById<TextView>(R.id.personInjuredLabel).visibility = View.GONE
                                        findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner).visibility = View.GONE
                                    } else {
                                        //If Person Injured is dynamic
                                        if (domain.isDynamicName) {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.personInjuredLabel).text = domain.name + "*"
                                            } else {
                                                findViewById<TextView>(R.id.personInjuredLabel).text = domain.name
                                            }
                                        } else {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.personInjuredLabel).text =
                                                    findViewById<TextView>(R.id.personInjuredLabel).text.toString() + "*"
                                            }
                                        }

                                        // Plain labels take the error colour through setTextColor.
                                        // Input layouts use setDefaultHintTextColor instead,
                                        // because their text is a hint.
                                        if (domain.isMandatory) {
                                            findViewById<TextView>(R.id.personInjuredLabel).setTextColor(
                                                resources.getColorStateList(
                                                    R.color.colorError
                                                )
                                            )
                                        }
                                    }
                                }
                                domain.code.equals("Treatment Type", true) -> {
                                    if (!domain.isEnable) {
                                        findViewById<TextView>(R.id.treatmentTypeLabel).visibility = View.GONE
                                        findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner).visibility = View.GONE
                                    } else {
                                        //If Treatment Type is dynamic
                                        if (domain.isDynamicName) {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.treatmentTypeLabel).text = domain.name + "*"
                                            } else {
                                                findViewById<TextView>(R.id.treatmentTypeLabel).text = domain.name
                                            }
                                        } else {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.treatmentTypeLabel).text =
                                                    findViewById<TextView>(R.id.treatmentTypeLabel).text.toString() + "*"
                                            }
                                        }

                                        if (domain.isMandatory) {
                                            findViewById<TextView>(R.id.treatmentTypeLabel).setTextColor(
                                                resources.getColorStateList(
                                                    R.color.colorError
                                                )
                                            )
                                        }
                                    }
                                }
                                domain.code.equals("Estimated Cost", true) -> {
                                    if (!domain.isEnable) {
                                        findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).visibility = View.GONE
                                    } else {
                                        //If Estimated Cost is dynamic
                                        if (domain.isDynamicName) {
                                            if (domain.isMandatory) {
                                                findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint = domain.name + "*"
                                            } else {
                                                findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint = domain.name
                                            }
                                        } else {
                                            if (domain.isMandatory) {
                                                findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint =
                                                    findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint.toString() + "*"
                                            }
                                        }

                                        if (domain.isMandatory) {
                                            findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).setDefaultHintTextColor(
                                                resources.getColorStateList(
                                                    R.color.colorError
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (domain.evenGroupId == 0 && domain.area.equals(
                    "Event Injury Details",
                    true
                )
            ) {
                // These injury-detail settings use group 0 and are told apart by area, so they
                // apply to every event group except when eventGroupId is itself 0.
                when {
                    domain.code.equals("Agency of Injury", true) -> {
                        if (!domain.isEnable) {
                            // Hiding the container removes the label and its input together.
                            findViewById<LinearLayout>(R.id.agencyOfInjuryContainer).visibility = View.GONE
                        } else {
                            //If Agency Of Injury is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text =
                                        domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text =
                                        findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text.toString() + "*"
                                }
                            }
                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Injury Mechanism", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.mechanismOfInjuryContainer).visibility = View.GONE
                        } else {
                            //If Mechanism of Injury is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text =
                                        domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text =
                                        findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Nature of Injury", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.natureOfInjuryContainer).visibility = View.GONE
                        } else {
                            //If Nature Of Injury is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text =
                                        domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text =
                                        findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.natureOfInjuryLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Injury Body Part", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.partsOfBodyContainer).visibility = View.GONE
                        } else {
                            //If Parts Of Body is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.partsOfBodyLabelTextView).text = domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.partsOfBodyLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.partsOfBodyLabelTextView).text =
                                        findViewById<TextView>(R.id.partsOfBodyLabelTextView).text.toString() + "*"
                                }
                            }

                            // Without braces only the colour call depends on isMandatory, which
                            // matches the braced blocks in the other branches.
                            if (domain.isMandatory)
                                findViewById<TextView>(R.id.partsOfBodyLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                        }
                    }
                }
            } else if (domain.evenGroupId == 0 && domain.area.equals(
                    "Risk Score",
                    true
                )
            ) {
                // Risk settings are matched by area "Risk Score" with group 0, independent of the
                // form's group.
                when {
                    domain.code.equals("Actual Risk", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.actualRiskLinearContainer).visibility = View.GONE
                        } else {
                            //If Actual risk is dynamic
                            if (domain.isDynamicName) {
                                // Risk labels never get the asterisk. Only the "Select" prompt
                                // carries it, so a mandatory setting named "Actual Risk" shows
                                // label "Actual Risk" and prompt "Select Actual Risk*".
                                findViewById<TextView>(R.id.actualRiskLabel).text = domain.name

                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectActualRiskTextView).text =
                                        "Select " + domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.selectActualRiskTextView).text =
                                        "Select " + domain.name
                                }
                            } else {
                                // Non-dynamic risk fields keep their layout label and append "*"
                                // to the existing prompt text, with the same repeat behaviour as
                                // the hints above.
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectActualRiskTextView).text =
                                        findViewById<TextView>(R.id.selectActualRiskTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.selectActualRiskTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Potential Risk", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.potentialRiskLinearContainer).visibility = View.GONE
                        } else {
                            //If Potential risk is dynamic
                            if (domain.isDynamicName) {
                                findViewById<TextView>(R.id.potentialRiskLabel).text = domain.name

                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectPotentialRiskTextView).text =
                                        "Select " + domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.selectPotentialRiskTextView).text =
                                        "Select " + domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectPotentialRiskTextView).text =
                                        findViewById<TextView>(R.id.selectPotentialRiskTextView).text.toString() + "*"
                                }
                            }
                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.selectPotentialRiskTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
