package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.ui.adapters.EventDetailsGroupsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.fragments.DatePickerFragment
import au.com.welmetix.stemsone.ui.fragments.TimePickerFragment
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.DateUtils
import au.com.welmetix.stemsone.utils.DisplayHelper
import au.com.welmetix.stemscommon.adapters.StemsListDivider

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeParseException

/**
 * Form for creating or editing an event. Picker and tree-selector results, and confirm dialogs,
 * come back through the implemented listeners.
 */
open class EventFormEntryActivity : StemsOneActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        TreeViewSelector.TreeViewSelectorListener, ConfirmDialogListener {

    companion object {
        /**
         * Shared by every instance of this activity. The form reads this one object and writes
         * edits straight back into it, so it holds the current edit state.
         */
        var event: EventDomain? = EventDomain()
    }

    private var calculatedPhotosDimen: DisplayHelper.CalculatedDimen? = null
    private var eventDetailsGroupsAdapter: EventDetailsGroupsAdapter? = null
    private var formMode = 0

    private lateinit var eventRecordGroups: ArrayList<EventRecordGroupsDomain>

    // true while the date / time pickers edit the event date, false for the reported date
    private var isEventDate = false

    private val EVENT_DATE_FORMATE: String

    /**
     * Fills the form from the shared event and wires every listener. It needs the content view
     * already set, because each lookup below uses a non-null assertion.
     */
    private fun setupViews() {
        val context = applicationContext
        if (context != null) {
            // toolbar view
            val toolbar = findViewById<Toolbar>(2131297125)
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener { onBackPressed() }
            val supportActionBar = supportActionBar
            Log.d("EventFormEntryActivity.setupViews: mode = $formMode")
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
                // A null approvalStatus compares unequal to "Draft", so it gets the edit title.
                if (event?.approvalStatus.equals("Draft")) {
                    supportActionBar.title = getString(R.string.title_new_event)
                } else {
                    supportActionBar.title = getString(R.string.title_edit_event)
                }
            }
            calculatedPhotosDimen = DisplayHelper(context)
                    .calculateSquaredListItemWidth(100f, 2, R.dimen.activity_spacing)

            // start time handed to the date / time pickers
            var time = 0L

            if (event != null) {
                findViewById<TextInputEditText>(R.id.titleInputControl)!!.setText(event?.title)
                findViewById<TextInputEditText>(R.id.descInputControl)!!.setText(event?.description)

                if (event?.eventDateTime != null) {
                    try {
                        Log.d("eventDateTime: " + event?.eventDateTime)
                        var eventDateTime = event?.eventDateTime
                        // drop the milliseconds and the UTC marker of a full ISO timestamp
                        if (eventDateTime != null && eventDateTime.length == 24
                                && eventDateTime.contains("z", ignoreCase = true)) {
                            eventDateTime = eventDateTime.substring(0, 19)
                        }
                        // The value is read as local wall time at the device's current offset. The
                        // offset comes from now, not from the event's own date.
                        val localOffset = OffsetDateTime.now().offset
                        // If parsing fails, the exception is caught and time keeps its prior
                        // value, so the date and time fields stay empty.
                        time = LocalDateTime.parse(eventDateTime).atOffset(localOffset).toInstant().toEpochMilli()
                        Log.d("eventDateTime: timemilli $time")
                        // A result of zero or less leaves both fields blank.
                        if (time > 0L) {
                            findViewById<TextInputEditText>(R.id.eventDateEditText)!!.setText(DateUtils.toShortDate(time))
                            findViewById<TextInputEditText>(R.id.eventTimeEditText)!!.setText(DateUtils.toShortTime(time))
                        }
                    } catch (e: DateTimeParseException) {
                        Log.d("event date ex = " + e.message)
                    }
                } else {
                    // With no stored date, now is shown and also written back. After setup the
                    // event always has an event date.
                    val calendar = Calendar.getInstance()
                    time = calendar.time.time
                    findViewById<TextInputEditText>(R.id.eventDateEditText)!!.setText(DateUtils.toShortDate(time))
                    findViewById<TextInputEditText>(R.id.eventTimeEditText)!!.setText(DateUtils.toShortTime(time))
                    val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
                    event?.eventDateTime = simpleDateFormat.format(time)
                }

                if (event?.reportedDateTime != null) {
                    try {
                        Log.d("eventDateTime: " + event?.reportedDateTime)
                        var reportedDateTime = event?.reportedDateTime
                        if (reportedDateTime != null && reportedDateTime.length == 24
                                && reportedDateTime.contains("z", ignoreCase = true)) {
                            reportedDateTime = reportedDateTime.substring(0, 19)
                        }
                        val localOffset = OffsetDateTime.now().offset
                        // This overwrites time from the event date. If this parse fails, time
                        // still holds the event-date value.
                        time = LocalDateTime.parse(reportedDateTime).atOffset(localOffset).toInstant().toEpochMilli()
                        Log.d("eventDateTime: timemilli $time")
                        if (time > 0L) {
                            findViewById<TextInputEditText>(R.id.reportedDateEditText)!!.setText(DateUtils.toShortDate(time))
                            findViewById<TextInputEditText>(R.id.reportedTimeEditText)!!.setText(DateUtils.toShortTime(time))
                        }
                    } catch (e: DateTimeParseException) {
                        Log.d("event date ex = " + e.message)
                    }
                } else {
                    // Same as the event-date default: show now and store it in the event format.
                    val calendar = Calendar.getInstance()
                    time = calendar.time.time
                    findViewById<TextInputEditText>(R.id.reportedDateEditText)!!.setText(DateUtils.toShortDate(time))
                    findViewById<TextInputEditText>(R.id.reportedTimeEditText)!!.setText(DateUtils.toShortTime(time))
                    val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
                    event?.reportedDateTime = simpleDateFormat.format(time)
                }

                // The listeners capture the variable time, not a copy. Every picker therefore
                // opens at the last value assigned above, the reported date-time, even for the
                // event fields.
                findViewById<TextInputEditText>(R.id.eventDateEditText)!!.setOnClickListener {
                    isEventDate = true
                    // preventFutureDates lives on the fragment's companion, so it is set again
                    // before each show.
                    DatePickerFragment.preventFutureDates = true
                    DatePickerFragment.show(this, this, time)
                }
                findViewById<TextInputEditText>(R.id.eventTimeEditText)!!.setOnClickListener {
                    isEventDate = true
                    TimePickerFragment.show(this, this, time)
                }
                findViewById<TextInputEditText>(R.id.reportedDateEditText)!!.setOnClickListener {
                    isEventDate = false
                    DatePickerFragment.preventFutureDates = true
                    DatePickerFragment.show(this, this, time)
                }
                findViewById<TextInputEditText>(R.id.reportedTimeEditText)!!.setOnClickListener {
                    isEventDate = false
                    TimePickerFragment.show(this, this, time)
                }

                findViewById<TreeViewSelector>(R.id.orgStructureTree)?.setListener(this)

                // Each keystroke copies the text into the shared event. The error is cleared only
                // once the text is non-empty.
                findViewById<TextInputEditText>(R.id.titleInputControl)!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        event?.title = s.toString()
                        if (!TextUtils.isEmpty(s)) {
                            findViewById<TextInputLayout>(R.id.titleInputLayout)!!.error = null
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                })
                findViewById<TextInputEditText>(R.id.descInputControl)!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        event?.description = s.toString()
                        if (!TextUtils.isEmpty(s)) {
                            findViewById<TextInputLayout>(R.id.descInputLayout)!!.error = null
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                })
                findViewById<TextInputEditText>(R.id.taskDescInputControl)!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        event?.task = s.toString()
                        if (!TextUtils.isEmpty(s)) {
                            findViewById<TextInputEditText>(R.id.taskDescInputControl)!!.error = null
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                })
                findViewById<TextInputEditText>(R.id.optionalTextInputControl)!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        event?.unplannedEvent = s.toString()
                        if (!TextUtils.isEmpty(s)) {
                            findViewById<TextInputEditText>(R.id.optionalTextInputControl)!!.error = null
                        }
                    }

                    override fun afterTextChanged(s: Editable) {}

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                })

                findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                                // the first entry is the prompt, a real record shows the form
                                if (position > 0) {
                                    findViewById<LinearLayout>(R.id.formContainerLinearLayout).visibility = View.VISIBLE
                                    val eventRecord = parent?.getItemAtPosition(position) as EventRecordsDomain
                                    // The selected view can be null. Padding is applied only when
                                    // a view is supplied.
                                    if (view != null) {
                                        (view as TextView).setPadding(0, 0, 0, 10)
                                    }
                                    event?.eventRecordId = eventRecord.recordId
                                    event?.eventRecord = eventRecord.recordName
                                    // Picking a record stores its id and name and triggers loading
                                    // of that record's groups.
                                    viewModel.loadEventRecordGroups(eventRecord.recordId)
                                } else {
                                    // INVISIBLE keeps the form's space in the layout, while its
                                    // fields are hidden.
                                    findViewById<LinearLayout>(R.id.formContainerLinearLayout).visibility = View.INVISIBLE
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }

                // hasHighPotential and hasLegalObligations only ever tick these boxes here. A
                // false value leaves each box in its layout default.
                if (event!!.hasHighPotential) {
                    findViewById<CheckBox>(R.id.highPotentialCheckBox)?.isChecked = true
                }
                if (event!!.hasLegalObligations) {
                    findViewById<CheckBox>(R.id.notifiableCheckBox)?.isChecked = true
                }

                val layoutManager = LinearLayoutManager(context)
                findViewById<RecyclerView>(R.id.eventGroupsRecyclerView)!!.setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.eventGroupsRecyclerView)!!.layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.eventGroupsRecyclerView)!!.addItemDecoration(StemsListDivider(context))
                // eventRecordGroups is lateinit, so it must be assigned before the loop below.
                // Reading it unassigned throws. An empty list leaves every formName untouched.
                setupEventGroupsAdapter()
                // give every event detail the name of its record group
                event!!.eventDetails.forEachIndexed { index, eventDetail ->
                    for (group in eventRecordGroups) {
                        // If several groups share an id, the last match wins. A detail with no
                        // matching group keeps its formName.
                        if (group.groupId == eventDetail.eventGroupId) {
                            event!!.eventDetails[index].formName = group.name
                        }
                    }
                }
                findViewById<RecyclerView>(R.id.eventGroupsRecyclerView)!!.adapter = eventDetailsGroupsAdapter
                // The adapter gets the event's own detail list, after formName is filled in above.
                eventDetailsGroupsAdapter!!.setItems(event!!.eventDetails)
                findViewById<TextView>(R.id.addEventGroupTextView).setOnClickListener { showEventRecordGroups() }

                setupActionsView()
                setupLocationView()
                setupPhotosViews()

                findViewById<MaterialButton>(R.id.eventDraftButton).setOnClickListener { confirmSaveDraft() }
                findViewById<MaterialButton>(R.id.eventSubmitButton).setOnClickListener {
                    // without a network the upload is deferred
                    if (ConnectivityHelper.isNetworkAvailable(context)) {
                        if (validate()) {
                            submitEvent(false)
                        } else {
                            Toast.makeText(this, "Please fill up all the required fields.", Toast.LENGTH_SHORT).show()
                        }
                    } else if (validate()) {
                        // true marks the submit as made without a network.
                        submitEvent(true)
                    } else {
                        Toast.makeText(this, "Please fill up all the required fields.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
