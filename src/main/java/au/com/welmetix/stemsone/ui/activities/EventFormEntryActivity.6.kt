package au.com.welmetix.stemsone.ui.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.tree.TreeSelection
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult
import au.com.welmetix.stemsone.business.permissions.PermissionsHelper
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.ui.adapters.EventDetailsGroupsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.DateUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

class EventFormEntryActivity : StemsOneActivity(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    TreeViewSelector.TreeViewSelectorListener,
    ConfirmDialogListener {

    private val EVENT_DATE_FORMATE = TimeSchedulingUtils.SERVER_DATE_TIME_FORMAT

    private lateinit var eventDetailsGroupsAdapter: EventDetailsGroupsAdapter
    private lateinit var permissionCheckResult: PermissionCheckResult

    private var formMode: Int = 0
    private var selectedEventGroupId: Int = -1
    private var eventRecordGroups: ArrayList<EventRecordGroupsDomain> = ArrayList()
    private var eventRecordGroupNames: ArrayList<String> = ArrayList()
    private var isEventDate = true

    companion object {
        /**
         * Held in the companion object, so one event is shared by every instance of this screen
         * and outlives activity recreation. readIntent replaces it and the pickers edit it in
         * place.
         */
        private var event: EventDomain? = EventDomain()
    }

    private fun setupEventGroupsAdapter() {
        eventDetailsGroupsAdapter = EventDetailsGroupsAdapter(arrayListOf()) {
                eventDetailsDomain, textView, textView2, position ->
            handleItemClicked(eventDetailsDomain, textView, textView2, position)
        }
    }

    private fun handleItemClicked(eventDetailsDomain: EventDetailsDomain, textView: TextView, textView2: TextView, position: Int) {
        // The item's position and the current form mode go along so the group form can act on that
        // entry.
        EventGroupFormActivity.startActivity(this, eventDetailsDomain, eventDetailsDomain.eventGroupId, formMode, position)
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val textEditTime: TextInputEditText

        // isEventDate picks which pair of fields the picker writes, either the event time or the
        // reported time.
        if (isEventDate) {
            var presentDateStr: String? = event?.eventDateTime
            // A 24 character UTC timestamp is cut down to its local date-time part
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains("z", ignoreCase = true)) {
                // The first 19 characters are the date and the time to the second. The trimmed
                // text must be something LocalDateTime.parse accepts, or the parse below throws.
                presentDateStr = presentDateStr.substring(0, 19)
            }

            // The stored wall-clock value is pinned to the offset in force now, not the offset on
            // the stored date. Building the Date and formatting it back in the default zone then
            // gives the same wall-clock value.
            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime2 = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime2.atOffset(zoneOffset)

            val millis = offsetRes.toInstant().toEpochMilli()

            val cal = Calendar.getInstance()
            // Only a stored instant after the epoch is kept. Otherwise the new hour and minute go
            // onto today's date.
            if (millis > 0) {
                val tmpDate = Date()
                tmpDate.time = millis

                cal.time = tmpDate

                // Only the hour and minute change, so seconds carry over. For example, a stored
                // 10:15:30 with 14:05 picked becomes 14:05:30 on the same day.
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)

            } else {
                // With nothing usable stored, the seconds and milliseconds come from the current
                // clock.
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
            }
            val dateRes = cal.time
            val dateInMillis = dateRes.time

            // Format(Object) takes the Long as epoch millis. The text uses the default time zone,
            // matching the offset the value was parsed with.
            val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
            event?.eventDateTime = simpleDateFormat.format(dateInMillis)

            textEditTime = findViewById<TextInputEditText>(au.com.welmetix.stemsone.R.id.eventTimeEditText)
            textEditTime.setText(DateUtils.toShortTime(dateInMillis))

        } else {
            var presentDateStr: String? = event?.reportedDateTime
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains("z", ignoreCase = true)) {
                presentDateStr = presentDateStr.substring(0, 19)
            }

            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime2 = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime2.atOffset(zoneOffset)

            val millis = offsetRes.toInstant().toEpochMilli()

            val cal = Calendar.getInstance()
            if (millis > 0) {
                val tmpDate = Date()
                tmpDate.time = millis

                cal.time = tmpDate

                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)

            } else {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
            }
            val dateRes = cal.time
            val dateInMillis = dateRes.time

            val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
            event?.reportedDateTime = simpleDateFormat.format(dateInMillis)

            textEditTime = findViewById<TextInputEditText>(au.com.welmetix.stemsone.R.id.reportedTimeEditText)
            textEditTime.setText(DateUtils.toShortTime(dateInMillis))
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val textEditDate: TextInputEditText

        if (isEventDate) {
            var presentDateStr: String? = event?.eventDateTime
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains(
                    "z",
                    ignoreCase = true
                )
            ) {
                presentDateStr = presentDateStr.substring(0, 19)
            }

            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime2 = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime2.atOffset(zoneOffset)

            val millis = offsetRes.toInstant().toEpochMilli()

            val cal = Calendar.getInstance()
            if (millis > 0) {
                val tmpDate = Date()
                tmpDate.time = millis

                // Keep the previously chosen time of day
                val pCal = Calendar.getInstance()
                pCal.time = tmpDate

                // DatePicker months are 0-based like Calendar's, so month passes through
                // unchanged. Seconds and milliseconds come from now, not from the stored value.
                cal.set(year, month, dayOfMonth, pCal.get(Calendar.HOUR_OF_DAY), pCal.get(Calendar.MINUTE))

            } else {
                // The hour and minute of the current moment are kept.
                cal.set(year, month, dayOfMonth)
            }

            val dateRes = cal.time
            val dateInMillis = dateRes.time

            val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
            event?.eventDateTime = simpleDateFormat.format(dateInMillis)

            textEditDate = findViewById<TextInputEditText>(au.com.welmetix.stemsone.R.id.eventDateEditText)
            textEditDate.setText(DateUtils.toShortDate(dateInMillis))

        } else {
            var presentDateStr: String? = event?.reportedDateTime
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains("z", ignoreCase = true)) {
                presentDateStr = presentDateStr.substring(0, 19)
            }

            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime2 = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime2.atOffset(zoneOffset)

            val millis = offsetRes.toInstant().toEpochMilli()

            val cal = Calendar.getInstance()
            if (millis > 0) {
                val tmpDate = Date()
                tmpDate.time = millis

                val pCal = Calendar.getInstance()
                pCal.time = tmpDate

                cal.set(year, month, dayOfMonth, pCal.get(Calendar.HOUR_OF_DAY), pCal.get(Calendar.MINUTE))

            } else {
                cal.set(year, month, dayOfMonth)
            }

            val dateRes = cal.time
            val dateInMillis = dateRes.time

            val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
            event?.reportedDateTime = simpleDateFormat.format(dateInMillis)

            textEditDate = findViewById<TextInputEditText>(au.com.welmetix.stemsone.R.id.reportedDateEditText)
            textEditDate.setText(DateUtils.toShortDate(dateInMillis))
        }
    }

    override fun onTreeNodeSelected(treeSelection: TreeSelection?, tag: Any?) {
        // A null selection clears the stored relationship id.
        event?.orgStructureRelationshipId = treeSelection?.id
        val view = findViewById<TreeViewSelector>(au.com.welmetix.stemsone.R.id.orgStructureTree)
        view.setSelectedNode(treeSelection?.id)
    }

    private fun readIntent() {
        val intent = intent
        if (intent != null) {
            // A missing extra yields null, which is replaced below by an empty EventDomain, so
            // event is non-null after this. If there is no intent, the previous shared value
            // stays.
            event = intent.getParcelableExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_KEY")
            // An absent mode falls back to 0.
            val mode = intent.getIntExtra("au.com.welmetix.stemsone.BundleKeys.FORM_MODE_KEY", 0)
            Log.d("EventFormEntryActivity.readIntent: mode = $mode")
            formMode = mode
            if (event == null) {
                event = EventDomain()
            }
        }
    }

    private fun showEventRecordGroups() {
        // With no names loaded, the dialog is never shown.
        if (eventRecordGroupNames.isNotEmpty()) {
            val eventGroupNames = eventRecordGroupNames.toTypedArray<CharSequence>()
            // This starts at 0 to match the item checked at open, so OK without a tap picks the
            // first name.
            var itemSelected = 0
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select an Event form")
            builder.setSingleChoiceItems(
                eventGroupNames,
                0
            ) { _, which ->
                itemSelected = which
            }
            builder.setPositiveButton(
                au.com.welmetix.stemsone.R.string.button_text_ok,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        dialogInterface.dismiss()
                        var groupName = ""
                        // Groups are matched by name. With duplicate names the last match wins.
                        // With no match, groupName stays empty and selectedEventGroupId keeps its
                        // earlier value.
                        for (eventRecordGroup in eventRecordGroups) {
                            if (eventRecordGroupNames[itemSelected] == eventRecordGroup.name) {
                                selectedEventGroupId = eventRecordGroup.groupId
                                // A match means name equals a non-null String, so this assertion
                                // cannot throw.
                                groupName = eventRecordGroup.name!!
                            }
                        }

                        EventGroupFormActivity.startActivity(
                            this@EventFormEntryActivity,
                            eventGroupId = selectedEventGroupId,
                            eventGroupName = groupName
                        )

                    }
                })
            builder.setNegativeButton(
                au.com.welmetix.stemsone.R.string.button_cancel_text
            ) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            builder.setCancelable(false)
            val alert = builder.create()
            alert.setCanceledOnTouchOutside(false)
            builder.show()
        }
    }

    private fun checkPermissionsAndFeatures() {
        // 9 is the location permission request code
        permissionCheckResult = PermissionsHelper.checkPermissions(this, 9, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private fun requestLocationPermissions() {
        // This uses the same request code as checkPermissionsAndFeatures, so the answer lands in
        // the code-9 branch of onRequestPermissionsResult.
        PermissionsHelper.requestPermissions(this, 9, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 9: location permission, 10: photos permission
        if (requestCode == 9) {
            // An empty result leaves both layouts as they were.
            if (grantResults.isNotEmpty()) {
                // Each request code asks for a single permission, so only the first result is
                // read.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationPermsNoticeLayout).visibility = View.GONE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationLayout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationPermsNoticeLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationLayout).visibility = View.GONE
                }
            }
        } else if (requestCode == 10) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById<FlexboxLayout>(au.com.welmetix.stemsone.R.id.photosFlexLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.photosPermNotice).visibility = View.GONE
                } else {
                    findViewById<FlexboxLayout>(au.com.welmetix.stemsone.R.id.photosFlexLayout).visibility = View.GONE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.photosPermNotice).visibility = View.VISIBLE
                }
            }
        }
    }
}
