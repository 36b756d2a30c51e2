// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_event_group_form that EventGroupFormActivity uses,
// each a findViewById with the stemsone R id.
package kotlinx.android.synthetic.main.activity_event_group_form

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import au.com.welmetix.stemsone.R
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Each of these properties runs findViewById again on every access, while the plugin's synthetic
 * properties keep the views they find in a cache on the Activity.
 */
val Activity.PersonInvolvedContainer: LinearLayout get() = findViewById(R.id.PersonInvolvedContainer)
val Activity.addPersonInvolvedTextView: TextView get() = findViewById(R.id.addPersonInvolvedTextView)
val Activity.checklistContainer: LinearLayout get() = findViewById(R.id.checklistContainer)
val Activity.descInputControl: TextInputEditText get() = findViewById(R.id.descInputControl)
val Activity.descInputLayout: TextInputLayout get() = findViewById(R.id.descInputLayout)
val Activity.estimatedCostInputLayout: TextInputLayout get() = findViewById(R.id.estimatedCostInputLayout)
val Activity.personInjuredLabel: TextView get() = findViewById(R.id.personInjuredLabel)
val Activity.personInjuredSpinner: SmartMaterialSpinner<*> get() = findViewById(R.id.personInjuredSpinner)
val Activity.questionsContainer: LinearLayout get() = findViewById(R.id.questionsContainer)
val Activity.selectCheckListTextView: TextView get() = findViewById(R.id.selectCheckListTextView)
val Activity.selectQuestionnaireTextView: TextView get() = findViewById(R.id.selectQuestionnaireTextView)
val Activity.titleInputControl: TextInputEditText get() = findViewById(R.id.titleInputControl)
val Activity.titleInputLayout: TextInputLayout get() = findViewById(R.id.titleInputLayout)
val Activity.treatmentTypeLabel: TextView get() = findViewById(R.id.treatmentTypeLabel)
val Activity.treatmentTypesSpinner: AppCompatSpinner get() = findViewById(R.id.treatmentTypesSpinner)
