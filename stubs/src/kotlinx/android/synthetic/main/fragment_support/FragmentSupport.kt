// Stands in for the kotlin-android-extensions compiler plugin, which this build cannot load: the
// synthetic view properties of layout fragment_support that FeedbackSupportFragment uses, each a
// findViewById in the fragment's view with the stemsone R id.
package kotlinx.android.synthetic.main.fragment_support

import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import au.com.welmetix.stemsone.R
import com.google.android.material.textfield.TextInputLayout

val Fragment.emailDescInputControl: EditText get() = requireView().findViewById(R.id.emailDescInputControl)
val Fragment.emailDescInputLayout: TextInputLayout get() = requireView().findViewById(R.id.emailDescInputLayout)
val Fragment.sendEmailButton: View get() = requireView().findViewById(R.id.sendEmailButton)
val Fragment.subjectInputControl: EditText get() = requireView().findViewById(R.id.subjectInputControl)
val Fragment.subjectInputLayout: TextInputLayout get() = requireView().findViewById(R.id.subjectInputLayout)
