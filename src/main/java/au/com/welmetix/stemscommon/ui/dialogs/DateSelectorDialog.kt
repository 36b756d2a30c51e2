/*
 * Lets the user pick a date, a time or both, and hands the chosen fields back as separate
 * integers. The picked moment is kept in time as epoch milliseconds, and each picker listener
 * rewrites part of it. mode decides which pickers are allowed, and currentView decides which one
 * is visible, and toggleCurrentView acts on both. These three values travel in the fragment
 * arguments from show and in instance state across recreation, and onCreateDialog rebuilds the
 * views from them.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.extensions.toMediumDateString
import au.com.welmetix.stemscommon.extensions.toShortTimeString
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.DateSelectorMode
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import java.util.Calendar

class DateSelectorDialog  : DialogFragment() {

    private var rootView: View? = null

    private var datePicker: DatePicker? = null
    private var timePicker: TimePicker? = null
    private var dateTimeSwitch:MaterialButton? =null

    private var listenerRef: WeakReference<DateSelectorDialogListener>? = null

    /**
     * Selected moment in epoch milliseconds. The picker listeners edit it in place, and the OK
     * handler reads it back.
     */
    private  var time:Long = 0L
    /**
     * DateSelectorMode ordinal set when the dialog is shown. Only the DATETIME value offers the
     * switch between pickers.
     */
    private var mode:Int = DateSelectorMode.DATETIME.ordinal
    /**
     * Ordinal of the visible picker, DATE or TIME. Only the switch button, TIME mode at creation
     * and restored state change it.
     */
    private var currentView = DateSelectorMode.DATE.ordinal

    companion object {

        private const val MODE_ARGS_KEY = "DateSelectorDialog.ModeArgsKey"
        private const val CURRENT_VIEW_ARGS_KEY = "DateSelectorDialog.CurrentViewArgsKey"
        private const val TIME_ARGS_KEY = "DateSelectorDialog.TimeArgsKey"

        /**
         * Returns null when activity is null. The fragment is added with an empty tag, and the
         * listener must be attached to the returned instance.
         */
        fun show(
            activity: FragmentActivity?,
            time:Long,
            mode:Int = DateSelectorMode.DATETIME.ordinal
            ) : DateSelectorDialog?
        {
            if (activity == null) return null

            val bundle = Bundle().apply {
                putLong(TIME_ARGS_KEY, time)
                putInt(MODE_ARGS_KEY, mode)
            }

            val dialog = DateSelectorDialog()
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, "")
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

       time = arguments?.getLong(TIME_ARGS_KEY, 0L)?:0L
       // A missing mode argument falls back to ordinal 0, not to the DATETIME default used by
       // show.
       mode = arguments?.getInt(MODE_ARGS_KEY, 0)?:0
       // Only TIME mode starts on the time picker; every other mode starts on the date picker.
       if (mode == DateSelectorMode.TIME.ordinal) currentView = DateSelectorMode.TIME.ordinal

        // Runs after the argument reads, so values saved by an earlier instance override the
        // original arguments.
        restoreInstanceState(savedInstanceState)
        Log.d("DateSelectorDialog.onCreateDialog: mode = $mode")

        val builder = AlertDialog.Builder(activity!!)

        rootView = activity!!.layoutInflater.inflate(R.layout.dialog_date_selector, null)
        // Must come after the state reads above, because setupViews seeds both pickers and the
        // switch label from time, mode and currentView.
        setupViews()

        val dialog = builder.setView(rootView).create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Reuses the argument keys, which restoreInstanceState reads back.
        outState.putInt(MODE_ARGS_KEY, mode)
        outState.putInt(CURRENT_VIEW_ARGS_KEY, currentView)
        outState.putLong(TIME_ARGS_KEY, time)
        super.onSaveInstanceState(outState)
    }

    fun setOnDateSelectedListener(listener: DateSelectorDialogListener) {
        listenerRef = WeakReference(listener)
    }

    private fun setupViews()  {

        rootView?.let { rootView ->
            val expireCalendar = Calendar.getInstance()
            expireCalendar.timeInMillis = time

            timePicker = rootView.findViewById(R.id.timePicker)
            // The hour and minute setters exist from API 23 on; older releases only have
            // currentHour and currentMinute.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker?.hour = expireCalendar.get(Calendar.HOUR_OF_DAY)
                timePicker?.minute = expireCalendar.get(Calendar.MINUTE)
            } else {
                timePicker?.currentHour = expireCalendar.get(Calendar.HOUR_OF_DAY)
                timePicker?.currentMinute = expireCalendar.get(Calendar.MINUTE)
            }

            timePicker?.setOnTimeChangedListener(object:TimePicker.OnTimeChangedListener{
                override fun onTimeChanged(
                    view: TimePicker,
                    hourOfDay: Int,
                    minute: Int
                ) {
                    Log.d("DateSelectorDialog.setupViews.onTimeChanged: hourOfDay = $hourOfDay")
                    Log.d("DateSelectorDialog.setupViews.onTimeChanged: minute = $minute")
                    // Keeps the date and seconds already in time and replaces only hour and
                    // minute. For example, 09:15:30 changed to 17:40 becomes 17:40:30 on the same
                    // day.
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = time
                    calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                    calendar[Calendar.MINUTE] = minute
                    time = calendar.timeInMillis
                }
            })

            datePicker = rootView.findViewById(R.id.datePicker)
            datePicker?.init(
                expireCalendar[Calendar.YEAR],
                expireCalendar[Calendar.MONTH],
                expireCalendar[Calendar.DAY_OF_MONTH],
                object:DatePicker.OnDateChangedListener{
                    override fun onDateChanged(
                        view: DatePicker,
                        year: Int,
                        monthOfYear: Int,
                        dayOfMonth: Int
                    ) {
                        Log.d("DateSelectorDialog.setupViews.onDateChanged: year = $year")
                        Log.d("DateSelectorDialog.setupViews.onDateChanged: monthOfYear = $monthOfYear")
                        Log.d("DateSelectorDialog.setupViews.onDateChanged: dayOfMonth = $dayOfMonth")
                        // Replaces year, month and day and keeps the time of day already stored.
                        // monthOfYear is zero-based, as in Calendar.
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = time
                        calendar[Calendar.YEAR] = year
                        calendar[Calendar.MONTH] = monthOfYear
                        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
                        time = calendar.timeInMillis
                    }
                })

            rootView.findViewById<MaterialButton>(R.id.okButton)?.setOnClickListener {
                val cal = Calendar.getInstance()
                cal.timeInMillis = time
                // The date is read from the picker again instead of being taken from time. The 0
                // fallbacks apply only if the picker view is absent.
                cal[Calendar.YEAR] =  datePicker?.year ?: 0
                cal[Calendar.MONTH] =  datePicker?.month ?: 0
                cal[Calendar.DAY_OF_MONTH] =  datePicker?.dayOfMonth ?: 0

                // In DATE mode the result is midnight, so a stored 14:35 is reported as hour 0,
                // minute 0. Other modes keep the picked hour and minute.
                if (mode == DateSelectorMode.DATE.ordinal) {
                    cal[Calendar.HOUR_OF_DAY] = 0
                    cal[Calendar.MINUTE]  = 0
                }
                cal[Calendar.SECOND] = 0
                cal[Calendar.MILLISECOND] = 0

                // Only the calendar fields are passed on, not the milliseconds. If no listener is
                // alive, the dialog still closes without reporting.
                listenerRef?.get()?.onDateSelected(
                    cal[Calendar.YEAR],
                    cal[Calendar.MONTH],
                    cal[Calendar.DAY_OF_MONTH],
                    cal[Calendar.HOUR_OF_DAY],
                    cal[Calendar.MINUTE]
                )
                dismiss()
            }
            // Cancel closes the dialog without calling the listener.
            rootView.findViewById<MaterialButton>(R.id.cancelButton)?.setOnClickListener {
                dismiss()
            }

            dateTimeSwitch = rootView.findViewById(R.id.dateTimeSwitch)
            // The switch is shown only in DATETIME mode, and its text shows the value of the
            // picker that is hidden.
            if (mode == DateSelectorMode.DATETIME.ordinal) {
                dateTimeSwitch?.visibility = View.VISIBLE
                dateTimeSwitch?.text = time.toShortTimeString()
                dateTimeSwitch?.setOnClickListener {
                    if (mode == DateSelectorMode.DATETIME.ordinal) {
                        currentView =  if(currentView == DateSelectorMode.DATE.ordinal)  DateSelectorMode.TIME.ordinal
                        else DateSelectorMode.DATE.ordinal
                        toggleCurrentView()
                    }
                }
            } else {
                dateTimeSwitch?.visibility = View.GONE
            }

            // Applies the starting currentView, so a restored dialog reopens on the picker that
            // was visible before.
            toggleCurrentView()
        }
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            mode = savedInstanceState.getInt(MODE_ARGS_KEY, mode)
            // If the saved bundle lacks currentView, it falls back to DATE rather than to the
            // value derived from mode.
            currentView = savedInstanceState.getInt(CURRENT_VIEW_ARGS_KEY,DateSelectorMode.DATE.ordinal)
            time = savedInstanceState.getLong(TIME_ARGS_KEY, time)
        }
    }

    private fun toggleCurrentView() {
        // The switch label is set only here and during setup, so it shows time as it was at the
        // last toggle, not later picker edits.
        if (currentView == DateSelectorMode.TIME.ordinal) {
            datePicker?.visibility = View.GONE
            timePicker?.visibility = View.VISIBLE
            dateTimeSwitch?.text = time.toMediumDateString()
        } else {
            datePicker?.visibility = View.VISIBLE
            timePicker?.visibility = View.GONE
            dateTimeSwitch?.text = time.toShortTimeString()
        }
    }

    interface DateSelectorDialogListener {
        /**
         * month is zero-based and hour runs from 0 to 23, as taken from the Calendar fields.
         */
        fun onDateSelected(year: Int, month: Int, day: Int, hour: Int, minutes: Int)
    }
}
