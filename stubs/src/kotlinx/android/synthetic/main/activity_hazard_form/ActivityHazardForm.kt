// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout activity_hazard_form that HazardFormActivity uses, each a
// findViewById with the stemsone R id.
package kotlinx.android.synthetic.main.activity_hazard_form

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import au.com.welmetix.stemscommon.ui.views.stepper.StepperView
import au.com.welmetix.stemsone.R

val Activity.closeButton: View get() = findViewById(R.id.closeButton)
val Activity.nextButton: View get() = findViewById(R.id.nextButton)
val Activity.prevButton: View get() = findViewById(R.id.prevButton)
val Activity.saveDraftButton: View get() = findViewById(R.id.saveDraftButton)
val Activity.scrollView: NestedScrollView get() = findViewById(R.id.scrollView)
val Activity.stepperView: StepperView get() = findViewById(R.id.stepperView)
val Activity.submitButton: View get() = findViewById(R.id.submitButton)
val Activity.titleTextView: TextView get() = findViewById(R.id.titleTextView)
