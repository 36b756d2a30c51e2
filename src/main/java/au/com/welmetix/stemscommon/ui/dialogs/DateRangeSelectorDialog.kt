/*
 * Shows a month calendar in a dialog where the user taps a start day and then an end day, keeping
 * the range as epoch millis with -1 meaning unset. onCreateDialog restores saved state, fills the
 * two summary labels and wires OK and Clear. It then calls setupViews, which positions mCalendar
 * on the shown month and calls renderDates; renderDates resets every cell through initCells and
 * repaints the month. Each tap goes through onCellClicked, which alternates between setting the
 * start and the end by flipping selectingStartDate, then re-renders. The listener is held weakly
 * and receives the range on OK and on Clear.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class DateRangeSelectorDialog : DialogFragment() {

    companion object {

        /**
         * Keys for the instance state bundle, written in onSaveInstanceState and read in
         * restoreSavedState, so both sides must keep using the same constants.
         */
        private const val DISPLAYING_MONTH_STATE_KEY = "au.com.welmetix.stemscommon.ui.dialogs" +
            "DateRangeSelectorDialog.DISPLAYING_MONTH_STATE_KEY"
        private const val DISPLAYING_YEAR_STATE_KEY = "au.com.welmetix.stemscommon.ui.dialogs" +
            "DateRangeSelectorDialog.DISPLAYING_YEAR_STATE_KEY"
        private const val START_DATE_STATE_KEY = "au.com.welmetix.stemscommon.ui.dialogs" +
            "DateRangeSelectorDialog.startDate"
        private const val END_DATE_STATE_KEY = "au.com.welmetix.stemscommon.ui.dialogs" +
            "DateRangeSelectorDialog.endDate"
        private const val SELECTING_START_DATE_STATE_KEY = "au.com.welmetix.stemscommon.ui.dialogs" +
                "DateRangeSelectorDialog.selectingStartDate"

        /**
         * Returns null without showing anything when activity is null, and identifier becomes the
         * fragment manager tag. The dates go straight into fields rather than fragment arguments,
         * so after recreation they come back only through the saved state. Callers must call
         * setListener on the returned dialog to receive a result.
         */
        fun show(activity: AppCompatActivity?, identifier: String, startDate: Long, endDate: Long): DateRangeSelectorDialog? {
            if (activity == null) return null

            Log.d("DateRangeSelectorDialog.show: all good")
            val dateRangeSelectorDialog = DateRangeSelectorDialog()
            dateRangeSelectorDialog.startDate = startDate
            dateRangeSelectorDialog.endDate = endDate
            dateRangeSelectorDialog.show(
                activity.supportFragmentManager,
                identifier
            )

            return dateRangeSelectorDialog
        }
    }

    interface DateRangeSelectorListener {
        fun onRangeSelected(start: Long, end: Long)
    }

    /**
     * Held weakly so the dialog does not keep the listener alive; if it has been collected, OK and
     * Clear still run but report nothing.
     */
    private var listenerRef: WeakReference<DateRangeSelectorListener>? = null

    fun setListener(listener: DateRangeSelectorListener) {
        listenerRef = WeakReference(listener)
    }

    private var startTextView: TextView? = null
    private var endTextView: TextView? = null
    private var datesGrid: CalendarGrid? = null
    /**
     * -1 means no day chosen; a tapped value is the local-midnight millis that renderDates stores
     * on the cell, which is why exact equality with cell dates works.
     */
    private var startDate: Long = -1
    private var endDate: Long = -1
    /**
     * Tracks the displayed month: the arrow buttons move it and onCellClicked reads its year and
     * month to re-render. It stays null until setupViews runs.
     */
    private var mCalendar: Calendar? = null
    private var rootView: View? = null
    /**
     * displayingMonth uses Calendar's 0-based months, and a displayingYear of 0 means nothing has
     * been set yet.
     */
    private var displayingMonth: Int = 0
    private var displayingYear: Int = 0

    /**
     * True while the next tap sets the start; each tap flips it, so taps alternate between start
     * and end.
     */
    private var selectingStartDate: Boolean = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment is not attached to an activity.
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)

        // Get the layout inflater
        val inflater: LayoutInflater = activity!!.layoutInflater

        rootView = inflater.inflate(
            R.layout.fragment_dialog_date_range,
            null
        )

        // Must run before the labels are filled and before setupViews, so restored dates and the
        // restored month are the ones drawn.
        restoreSavedState(savedInstanceState)

        startTextView = rootView!!.findViewById(R.id.startTextView)
        startTextView!!.text = ""
        if (startDate > -1) {
            displayDate(
                startTextView!!,
                startDate
            )
        }

        endTextView = rootView!!.findViewById(R.id.endTextView)
        endTextView!!.text = ""
        if (endDate > -1) {
            displayDate(
                endTextView!!,
                endDate
            )
        }


        // OK reports whatever is held, so the listener can get -1 for both values, or a start with
        // an end of -1 when only one day was tapped.
        rootView?.findViewById<MaterialButton>(R.id.okButton)?.setOnClickListener {
            listenerRef?.get()?.onRangeSelected(
                startDate,
                endDate
            )
            dismiss()
        }
        // Clear returns to no selection and the current month, and reports (-1, -1) at once
        // without closing the dialog.
        rootView?.findViewById<MaterialButton>(R.id.clearButton)?.setOnClickListener {
            startDate = -1
            endDate = -1
            selectingStartDate = true
            val now = Calendar.getInstance()
            displayingYear = now.get(Calendar.YEAR)
            displayingMonth = now.get(Calendar.MONTH)
            // Keeps mCalendar on the same month as the grid, so the arrows and later taps continue
            // from the current month.
            mCalendar?.set(displayingYear, displayingMonth, 1)
            renderDates(displayingYear, displayingMonth)
            startTextView!!.text = ""
            endTextView!!.text = ""
            listenerRef ?.get()?.onRangeSelected(
                startDate,
                endDate
            )
        }

        setupViews()

        builder.setView(rootView)

        val dialog = builder.create()
        // Transparent window background and no title bar, so only the inflated layout is visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    /**
     * Saves the same five values that restoreSavedState reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(DISPLAYING_MONTH_STATE_KEY, displayingMonth)
        outState.putInt(DISPLAYING_YEAR_STATE_KEY, displayingYear)
        outState.putLong(START_DATE_STATE_KEY, startDate)
        outState.putLong(END_DATE_STATE_KEY, endDate)
        outState.putBoolean(SELECTING_START_DATE_STATE_KEY, selectingStartDate)

        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {

        mCalendar = Calendar.getInstance()
        // Only YEAR and MONTH are read from mCalendar later, so these time fields do not affect
        // what is shown.
        mCalendar!!.set(Calendar.HOUR, 0)
        mCalendar!!.set(Calendar.MINUTE, 0)
        mCalendar!!.set(Calendar.SECOND, 0)
        mCalendar!!.set(Calendar.MILLISECOND, 0)

        datesGrid = rootView!!.findViewById(R.id.datesGrid)

        // A year of 0 means no month was restored; January is month 0, so only the year is checked
        if (displayingYear == 0) {
            displayingYear = mCalendar!!.get(Calendar.YEAR)
            displayingMonth = mCalendar!!.get(Calendar.MONTH)
        }

        // Pins the day to 1, so each arrow step changes exactly one month and the year rolls over:
        // December plus one gives January of the next year.
        mCalendar?.set(displayingYear, displayingMonth, 1)

        renderDates(displayingYear, displayingMonth)

        rootView?.findViewById<ImageView>(R.id.monthBackView)?.setOnClickListener {
            mCalendar!!.add(Calendar.MONTH,-1)
            displayingYear = mCalendar!!.get(Calendar.YEAR)
            displayingMonth = mCalendar!!.get(Calendar.MONTH)
            renderDates(displayingYear, displayingMonth)
        }
        rootView?.findViewById<ImageView>(R.id.monthForthView)?.setOnClickListener {
            mCalendar!!.add(Calendar.MONTH, 1)
            displayingYear = mCalendar!!.get(Calendar.YEAR)
            displayingMonth = mCalendar!!.get(Calendar.MONTH)
            renderDates(displayingYear, displayingMonth)
        }
    }

    /**
     * Each default matches the field's initial value; with a null bundle nothing changes, so
     * values set by show() are kept.
     */
    private fun restoreSavedState(extras: Bundle?) {
        if(extras != null) {
            startDate = extras.getLong(START_DATE_STATE_KEY, -1)
            endDate = extras.getLong(END_DATE_STATE_KEY, -1)
            displayingMonth = extras.getInt(
                DISPLAYING_MONTH_STATE_KEY, 0
            )
            displayingYear = extras.getInt(
                DISPLAYING_YEAR_STATE_KEY, 0
            )
            selectingStartDate = extras.getBoolean(SELECTING_START_DATE_STATE_KEY, true)
        }
    }

    /**
     * Clears the grid, then walks from the 1st, one day at a time, until the month changes,
     * placing each day in a Monday-first row and column and choosing its enabled state, check
     * state and background from startDate and endDate.
     */
    private fun renderDates(year: Int, month: Int) {
        initCells()

        // Used only to get the month name for the header.
        val calendar = Calendar.getInstance().apply {
            set(year, month, 1)
            set(Calendar.HOUR, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val monthName =
            calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())

        // HOUR_OF_DAY 0 makes every cell's millis local midnight; these are the values later
        // stored in startDate and endDate and compared exactly.
        val iteratingCalendar = Calendar.getInstance().apply {
            set(year, month, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Calendar numbers days Sunday 1 to Saturday 7; for example a month starting on Wednesday
        // (4) starts in column 3, and one starting on Sunday starts in column 7.
        val firstDayOfWeek = iteratingCalendar.get(Calendar.DAY_OF_WEEK)
        var rowNo = 1
        // Grid columns run from Monday (1) to Sunday (7)
        var columnNo = if (firstDayOfWeek == Calendar.SUNDAY) 7 else firstDayOfWeek - 1

        val dateFormatSymbols = DateFormatSymbols.getInstance()
        // shortWeekdays is indexed by the Calendar day constants, so Calendar.MONDAY picks
        // Monday's short name, and take(3) caps each header at three characters.
        val weekDays = dateFormatSymbols.shortWeekdays

        rootView?.findViewById<TextView>(R.id.monthTextView)?.let {
            it.text = String.format(
                Locale.getDefault(),
                "%s %d",
                monthName.capitalize(),
                year

            )
        }

        val monthView = rootView?.findViewById<TextView>(R.id.monTextView)
        val tueView = rootView?.findViewById<TextView>(R.id.tueTextView)
        val wedView = rootView?.findViewById<TextView>(R.id.wedTextView)
        val thuView = rootView?.findViewById<TextView>(R.id.thuTextView)
        val friView = rootView?.findViewById<TextView>(R.id.friTextView)
        val satView = rootView?.findViewById<TextView>(R.id.satTextView)
        val sunView = rootView?.findViewById<TextView>(R.id.sunTextView)

        monthView?.text = weekDays[Calendar.MONDAY].take(3).capitalize()
        tueView?.text = weekDays[Calendar.TUESDAY].take(3).capitalize()
        wedView?.text = weekDays[Calendar.WEDNESDAY].take(3).capitalize()
        thuView?.text = weekDays[Calendar.THURSDAY].take(3).capitalize()
        friView?.text = weekDays[Calendar.FRIDAY].take(3).capitalize()
        satView?.text = weekDays[Calendar.SATURDAY].take(3).capitalize()
        sunView?.text = weekDays[Calendar.SUNDAY].take(3).capitalize()

        var iteratingMonth: Int
        var iteratingDay: Int = 1
        iteratingMonth = month
        // Ends once adding a day has moved iteratingCalendar into the next month.
        while (iteratingMonth == month) {
            val calendarCell = datesGrid?.findCell(rowNo, columnNo)
            val iteratingDayTimeMillis = iteratingCalendar.timeInMillis

            // Probes the following day: if its month differs, this is the last day, for example
            // the 30th of a 30-day month.
            val timeMillisCalendar = Calendar.getInstance()
            timeMillisCalendar.timeInMillis = iteratingDayTimeMillis
            timeMillisCalendar.add(Calendar.DAY_OF_MONTH, 1)
            val lastDayOfTheMonth = timeMillisCalendar.get(Calendar.MONTH) != iteratingMonth

            if (calendarCell != null) {
                calendarCell.text = String.format(Locale.getDefault(), "%d", iteratingDay)
                calendarCell.date = iteratingCalendar.timeInMillis

                // While the end is being chosen, days before the start are left disabled with no
                // click listener, so a tapped end is never earlier than the start.
                if (!selectingStartDate && iteratingDayTimeMillis < startDate) {
                    calendarCell.isEnabled = false
                }
                else {
                    calendarCell.isEnabled = true
                    calendarCell.setOnClickListener(onCellClicked)
                    // With only a start chosen, just the start cell is checked.
                    if (startDate > -1 && iteratingDayTimeMillis == startDate && endDate == -1L) {
                        calendarCell.isChecked = true
                    }
                    else if(startDate > -1 && iteratingDayTimeMillis >= startDate) {
                        if (endDate > -1 && iteratingDayTimeMillis <= endDate) {
                            calendarCell.isChecked = true
                        }
                        else {
                            calendarCell.isChecked = false
                        }

                    } else {
                        calendarCell.isChecked = false
                    }

                    // Picks the highlight shape: caps for the start and end days, otherwise a
                    // middle band whose corners are rounded where the band meets a week or month
                    // edge.
                    if (calendarCell.isEnabled && calendarCell.isChecked) {
                        if ((calendarCell.date == startDate && calendarCell.date == endDate) || (calendarCell.date == startDate && endDate == -1L)) {// first / last
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_first_last)
                        }
                        else if (calendarCell.date == startDate) {// first
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_start)
                        }
                        else if (calendarCell.date == endDate) {// last
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_end)
                        }
                        else if ((iteratingDay == 1 && columnNo == 7) || (lastDayOfTheMonth && columnNo == 1)) {// embraces rounded left and right corners
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_selected_middle_round)
                        }
                        else if (iteratingDay == 1 || columnNo == 1) {// rounded left corners
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_selected_middle_start)
                        }
                        else if (columnNo == 7 || lastDayOfTheMonth) {// rounded right corners
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_selected_middle_end)
                        }
                        else {// neither first nor last day of the month or of the week
                            calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell_selected_middle)
                        }
                    }
                }
            }

            // Moves one column right, wrapping to column 1 of the next row after Sunday.
            columnNo++

            if (columnNo > 7) {
                rowNo++
                columnNo = 1
            }

            // Day and month are read after the step, so the loop test sees the new month as soon
            // as the month ends.
            iteratingCalendar.add(Calendar.DAY_OF_MONTH, 1)
            iteratingDay = iteratingCalendar.get(Calendar.DAY_OF_MONTH)
            iteratingMonth = iteratingCalendar.get(Calendar.MONTH)
        }
    }

    /**
     * findCell takes 1-based row and column, hence the +1. Every cell is reset, so text, checks
     * and listeners left from the previous month are cleared, and cells the month does not fill
     * stay disabled and cannot be tapped.
     */
    private fun initCells() {
        for (columnNo in 0 until datesGrid!!.columnCount) {
            for (rowNo in 0 until datesGrid!!.rowCount) {

                val calendarCell = datesGrid!!.findCell(rowNo + 1, columnNo + 1)

                if (calendarCell != null) {
                    calendarCell.setBackgroundResource(R.drawable.ic_calendar_cell)
                    calendarCell.text = null
                    calendarCell.isChecked = false
                    calendarCell.isEnabled = false
                    calendarCell.setOnClickListener(null)
                }

            }
        }
    }

    /**
     * A tap in start mode sets the start, clears the end and its label; a tap in end mode sets the
     * end. The mode then flips and the month in mCalendar is redrawn, which enables or disables
     * cells for the new mode.
     */
    private val onCellClicked: (View) -> Unit = {
        if (it is CalendarCell) {
            if (selectingStartDate) {
                startDate = it.date
                endDate = -1
                displayDate(
                    startTextView!!,
                    startDate
                )
                endTextView?.text = ""
            }
            else {
                endDate = it.date
                displayDate(
                    endTextView!!,
                    endDate
                )
            }
            selectingStartDate = !selectingStartDate

            val year = mCalendar!!.get(Calendar.YEAR)
            val month = mCalendar!!.get(Calendar.MONTH)
            renderDates(year, month)
        }
    }

    /**
     * Writes the day of month, the short month name in the default locale and the year, in that
     * order, separated by spaces.
     */
    private fun displayDate(textView: TextView, time: Long) {
        val displayDateCalendar = Calendar.getInstance()
        displayDateCalendar.timeInMillis = time
        val year = displayDateCalendar.get(Calendar.YEAR)
        val monthName =
            displayDateCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
        val dayOfMonth = displayDateCalendar.get(Calendar.DAY_OF_MONTH)

        textView.text = String.format(
            Locale.getDefault(),
            "%d %s %d", dayOfMonth, monthName, year
        )
    }
}
