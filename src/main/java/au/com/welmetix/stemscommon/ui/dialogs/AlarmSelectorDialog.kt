/*
 * Lets the user choose an alarm delay of 1 to 60 minutes or hours and reports the resulting alarm
 * time to a listener. The companion show attaches a new instance to the activity's fragment
 * manager, and callers then pass their listener through setListener. onCreateDialog inflates the
 * layout, wires the two buttons and sets the picker range. OK and Cancel each notify the listener
 * and then dismiss.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.NumberPicker
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import au.com.welmetix.stemscommon.R
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AlarmSelectorDialog : DialogFragment() {

    private var timePicker: NumberPicker? = null

    private var rootView: View? = null
    /**
     * The listener is held weakly, so the dialog does not keep it alive. Once it has been
     * collected, button presses dismiss the dialog with no callback.
     */
    private var listenerRef: WeakReference<AlarmSelectorDialogListener>? = null

    companion object {
        /**
         * Returns null and shows nothing when there is no activity. The identifier becomes the
         * fragment tag.
         */
        fun show(activity: AppCompatActivity?, identifier: String) : AlarmSelectorDialog? {
            if (activity == null) return null
            val dialog = AlarmSelectorDialog()
            dialog.show(activity.supportFragmentManager, identifier)
            return dialog
        }
    }

    fun setListener(listener: AlarmSelectorDialogListener) {
        listenerRef = WeakReference(listener)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)

        // Get the layout inflater
        val inflater = activity!!.layoutInflater

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        rootView = inflater.inflate(R.layout.dialog_alarm_selector, null)

        // Restore State
        restoreInstanceState(savedInstanceState)

        // Set up our views
        timePicker = rootView?.findViewById(R.id.timePicker)

        val okButton: MaterialButton? = rootView?.findViewById(R.id.okButton)
        okButton?.setOnClickListener {
            handleOkClicked()
        }

        val cancelButton: MaterialButton? = rootView?.findViewById(R.id.cancelButton)
        cancelButton?.setOnClickListener {
            listenerRef?.get()?.onAlarmSelectorCancelClicked()
            dismiss()
        }

        // Must run after timePicker is looked up above, because setupViews reaches the picker only
        // through that field.
        setupViews()

        builder.setView(rootView)

        val dialog: AlertDialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }



    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

    }

    /**
     * Private Methods
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {

    }

    private fun setupViews() {
        // The range is 1 to 60 with 30 preselected. The same number is read as minutes or hours
        // depending on the radio group.
        timePicker?.minValue = 1
        timePicker?.maxValue = 60
        timePicker?.value = 30
    }

    // Button Handlers
    private fun handleOkClicked() {
        val selectedTime = timePicker?.value ?:1

        val timeUnitRadioGroup: RadioGroup? = rootView?.findViewById(R.id.timeUnitRadioGroup)
        // Any state other than the minutes button, including no selection, counts as hours.
        val minutesSelected = timeUnitRadioGroup?.checkedRadioButtonId == R.id.radioMinutes
        val calendar = Calendar.getInstance()

        // The alarm date is now plus the chosen amount. For example, 30 with minutes gives 30 × 60
        // × 1000 = 1,800,000 ms and the label "30" plus the lowercased minutes text, while 2 hours
        // gives 7,200,000 ms.
        val (millisInterval, intervalString) = if (minutesSelected) {
            calendar.add(Calendar.MINUTE, selectedTime)
            Pair(selectedTime * 60L * 1000L, "$selectedTime ${getString(R.string.button_text_minutes).lowercase(Locale.getDefault())}")
        } else {
            calendar.add(Calendar.HOUR, selectedTime)
            Pair(selectedTime * 60L * 60L * 1000L, "$selectedTime ${getString(R.string.button_text_hours).lowercase(Locale.getDefault())}")
        }

        listenerRef?.get()?.onAlarmSelectorOkClicked(calendar.time, millisInterval, intervalString)
        dismiss()
    }


    /**
     * Interfaces
     */
    interface AlarmSelectorDialogListener {
        fun onAlarmSelectorOkClicked(alarmDate: Date, millisInterval: Long, intervalString: String)
        fun onAlarmSelectorCancelClicked()
    }

}
