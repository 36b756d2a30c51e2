/*
 * Runs one event form. It fills the screen from the event held in the companion object and writes
 * every edit straight back into that object, through text watchers, spinner listeners, picker
 * callbacks and activity results. It hands that event to EventFormViewModel to save as a draft or
 * to submit. Start-up in initialize keeps a fixed order: view model loads and their observers
 * first, then the intent and any saved state replace the event, then setupViews binds the views to
 * it. Field settings that arrive later hide fields, rename them or add a trailing "*", and that
 * star is exactly what validate checks. Submitting passes the event to saveNoNetEventDraft; when
 * an id comes back, an EventUploadWorker is queued that waits for a network connection, while the
 * back button and the draft button both go through a save-draft confirm dialog.
 */
package au.com.welmetix.stemsone.ui.activities

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.location.MapStyles
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity
import au.com.welmetix.stemscommon.ui.views.tree.TreeNode
import au.com.welmetix.stemscommon.ui.views.tree.TreeSelection
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.Status.SUCCESS
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.Action
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.business.intents.IntentStore
import au.com.welmetix.stemsone.business.location.LocationManager
import au.com.welmetix.stemsone.business.location.LocationManagerListener
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult
import au.com.welmetix.stemsone.business.permissions.PermissionsHelper
import au.com.welmetix.stemsone.data.remote.dtos.EventReportedByDto
import au.com.welmetix.stemsone.data.remote.dtos.EventSupervisorDto
import au.com.welmetix.stemsone.data.remote.dtos.LocationDto
import au.com.welmetix.stemsone.data.remote.response.eventSubmitResponse.EventSubmitResponseDto
import au.com.welmetix.stemsone.domain.entities.EventActionDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventPhotoDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordsDomain
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.services.BitmapWorkerTask
import au.com.welmetix.stemsone.services.EventUploadWorker
import au.com.welmetix.stemsone.ui.adapters.ActionsAdapter
import au.com.welmetix.stemsone.ui.adapters.EventDetailsGroupsAdapter
import au.com.welmetix.stemsone.ui.adapters.EventRecordsAdapter
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.fragments.DatePickerFragment
import au.com.welmetix.stemsone.ui.fragments.TimePickerFragment
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.BitmapUtils
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.Constants
import au.com.welmetix.stemsone.utils.DateUtils
import au.com.welmetix.stemsone.utils.DisplayHelper
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemsone.utils.VibrationUtils
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.format.DateTimeParseException

/**
 * Form for creating or editing an event. Picker and tree-selector results, and confirm dialogs,
 * come back through the implemented listeners. Being open, it can be extended by other event form
 * screens.
 */
open class EventFormEntryActivity : StemsOneActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        TreeViewSelector.TreeViewSelectorListener, ConfirmDialogListener {

    /**
     * The two form mode values carried in the intent under FORM_MODE_KEY and kept in formMode.
     * startActivity defaults to 0, NEW_MODE, and formMode is passed on to EventGroupFormActivity
     * when an existing event detail is opened from the list.
     */
    companion object {
        const val EDIT_MODE = 1
        const val NEW_MODE = 0

        /**
         * Request codes matched in onActivityResult. The first belongs to the location settings
         * resolution and leads to getLastLocation on RESULT_OK. The second belongs to
         * LocationSelectorActivity, whose result carries the chosen latitude, longitude and
         * description.
         */
        private val REQ_CHECK_LOCATION_SETTINGS = ActivityRequestCodes.LOCATION_RESOLUTION_REQUEST_CODE
        private val REQSEL_LOCATION = LocationSelectorActivity.LOCATION_SELECTOR_REQUEST_CODE

        /**
         * Held in the companion, so the value is shared by every instance and outlives a recreated
         * activity while the process lives. The form reads this one object and writes edits
         * straight back into it, so it holds the current edit state; EventGroupFormActivity reads
         * it too. readIntent replaces it and the pickers edit it in place.
         */
        @JvmStatic var event: EventDomain? = EventDomain()

        @JvmOverloads
        fun startActivity(activity: AppCompatActivity, eventDomain: EventDomain? = null, mode: Int = 0) {
            val intent = Intent(activity, EventFormEntryActivity::class.java)

            eventDomain?.let { domain ->
                intent.putExtra(BundleKeys.EVENT_KEY, domain)
            }

            intent.putExtra(BundleKeys.FORM_MODE_KEY, mode)

            activity.startActivity(intent)
        }
    }

    /**
     * Koin supplies these lazily on first use. viewModel() ties the two view models to this
     * activity's ViewModelStore, while inject() resolves the authentication provider and
     * EventViewModel from the container.
     */
    private val viewModel: EventFormViewModel by viewModel()
    private val authProvider: AuthenticationProvider by inject()
    private val usersViewModel: UsersViewModel by viewModel()
    private val eventViewModel: EventViewModel by inject()

    override fun getLayout(): Int = R.layout.activity_event_form_entry

    private var context: Context? = null
    /**
     * Created in setupLocationView. onActivityResult and the settings listener dereference it with
     * !!, so location results are expected only after setupViews has run.
     */
    private var locationManager: LocationManager? = null
    private var formMode: Int = 0
    /**
     * Shared by the location check and the photos check, and each overwrites it. A reader must run
     * right after its own check, as setupLocationView and setupPhotosViews do, or it sees the
     * other check's result.
     */
    private var permissionCheckResult: PermissionCheckResult? = null
    /**
     * Working copy of the coordinates. setupLocationView loads it from the event, and the map
     * selector and last-location callbacks update it. toggleGeoLocationViews reads a 0.0 in either
     * value as no location.
     */
    private var latitude: Double = 0.toDouble()
    private var longitude: Double = 0.toDouble()
    /**
     * Backing list for both user spinners. The users observer sorts it by given name and puts a
     * placeholder at index 0, which is why both spinner listeners ignore position 0.
     */
    private var users = ArrayList<UserDomain>()
    /**
     * Backing list for the record spinner, with a prompt entry whose recordId is 0 at index 0;
     * validate treats an eventRecordId of 0 as no record chosen.
     */
    private var eventRecords = ArrayList<EventRecordsDomain>()
    /**
     * Groups of the chosen record and their names. The eventRecordGroups observer rebuilds both
     * lists together in the same order, so an index picked in the chooser dialog over
     * eventRecordGroupNames names the same group in eventRecordGroups.
     */
    private var eventRecordGroups = ArrayList<EventRecordGroupsDomain>()
    private var eventRecordGroupNames = ArrayList<String>()
    private var eventDetailsGroupsAdapter: EventDetailsGroupsAdapter? = null
    private var actionsAdapter: ActionsAdapter? = null
    /**
     * Mirror of the event's suggested actions. setupActionsView fills it from the event, and each
     * newly typed action is appended; after the first addition the event's suggestedActions points
     * at this same list.
     */
    private val actionDomains =  ArrayList<EventActionDomain>()
    /**
     * Index into event.photos of the photo awaiting delete confirmation, or -1 when none is
     * pending. It is saved in the instance state, so after recreation the confirm dialog's answer
     * still acts on the right photo.
     */
    private var deletingPhotoIdx = -1
    /**
     * Tile size and spacing for the photo grid, computed in setupViews. setupPhotosViews and
     * displayPhotos dereference it with !!, so they can only run after that computation.
     */
    private var calculatedPhotosDimen: DisplayHelper.CalculatedDimen? = null
    // true while the date / time pickers edit the event date, false for the reported date
    private var isEventDate = true
    /**
     * Group id picked in the record-group chooser and passed to EventGroupFormActivity for a new
     * form of that group.
     */
    private var selectedEventGroupId: Int = 0

    /**
     * Keys for the saved event and for telling the two confirm dialogs apart. Each dialog is shown
     * with its key, and onPositiveButtonClicked and onNegativeButtonClicked branch on the key they
     * get back.
     */
    private val EVENT_EXTRA_KEY = "EventFormEntryActivity.event"
    private val DRAFT_ACTION_DIALOG_KEY = "EventFormEntryActivity.draftActionDialog"
    private val REMOVE_PHOTO_ACTION_DIALOG_KEY = "EventFormEntryActivity.removePhotoActionDialog"

    /**
     * Pattern for storing event and reported date-times: 23 characters with milliseconds and no
     * zone. submitEvent appends a Z, giving the 24-character form that the date readers shorten
     * again to its first 19 characters.
     */
    private val EVENT_DATE_FORMATE = "yyyy-MM-dd'T'HH:mm:ss.SSS"

    // Opens the tapped photo (its path is stored in the view tag) in the photo viewer
    private val onPhotoClicked = View.OnClickListener { v ->
        if (v.tag != null) {
            PhotoViewerActivity.showWithTransition(this, v.tag.toString(), v as ImageView, false)
        }
    }

    /**
     * Steps run in a fixed order. The view model loads start and their observers are attached,
     * then readIntent and restoreInstanceState replace the shared event, with a saved bundle
     * winning over the intent. Only then does setupViews bind every view and listener to that
     * event.
     */
    override fun initialize(savedInstanceState: Bundle?) {

        if (event != null)
            viewModel.loadEvent(event!!.id)

        // Each load reports through a LiveData that observeViewModel subscribes to right after.
        // LiveData hands its latest value to an observer once its owner is active, so a result
        // that is ready before the observer is attached still arrives.
        viewModel.loadFieldSettings()
        viewModel.loadOrgStructures()
        viewModel.loadOrgStructuresFiltered()
        viewModel.loadEventRecords()
        usersViewModel.loadUsers()

        observeViewModel()
        readIntent()
        restoreInstanceState(savedInstanceState)
        setupViews()
    }

    /**
     * A saved bundle replaces the event read from the intent and restores the pending
     * photo-deletion index. Whatever the source, the event is not left null after this call, which
     * the many !! reads in setupViews rely on.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        if (null != savedInstanceState) {
            event = savedInstanceState.getParcelable(EVENT_EXTRA_KEY)
            deletingPhotoIdx = savedInstanceState.getInt(BundleKeys.DELETING_PHOTO_INDEX_KEY, -1)
        }
        if (event == null)
            event = EventDomain()
    }

    /**
     * Saves the shared event and the pending delete index; restoreInstanceState reads both back
     * when the activity is recreated, for example after a rotation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EVENT_EXTRA_KEY, event)
        outState.putInt(BundleKeys.DELETING_PHOTO_INDEX_KEY, deletingPhotoIdx)
    }


    /**
     * Binds every form view to the shared event. It fills text fields and both date-times from the
     * event and installs watchers and listeners that write each change straight back. It also sets
     * up actions, location, photos and the draft and submit buttons. It must run after readIntent
     * and restoreInstanceState, because the listeners and pickers capture the event and the times
     * as they stand here.
     */
    private fun setupViews() {
        val context = applicationContext
        if (context != null) {
            // toolbar view
            val toolbar = findViewById<Toolbar>(R.id.eventFormToolbar)
            setSupportActionBar(toolbar)
            // The toolbar's navigation icon routes through onBackPressed, so it also asks whether
            // to save a draft instead of leaving at once.
            toolbar.setNavigationOnClickListener { onBackPressed() }
            val supportActionBar = supportActionBar
            Log.d("EventFormEntryActivity.setupViews: mode = $formMode")
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
                // Kotlin's equals on a nullable String treats a null approvalStatus as unequal.
                // Only an exact Draft status gives the new-event title; anything else, null
                // included, shows the edit title.
                if (event?.approvalStatus.equals("Draft")) {
                    supportActionBar.title = getString(R.string.title_new_event)
                } else {
                    supportActionBar.title = getString(R.string.title_edit_event)
                }
            }
            // Photo tile size and spacing are computed once here; setupPhotosViews, called near
            // the end of this method, and every later displayPhotos call need them.
            calculatedPhotosDimen = DisplayHelper(context)
                    .calculateSquaredListItemWidth(100f, 2, R.dimen.activity_spacing)

            // start time handed to the date / time pickers
            var time = 0L

            // After restoreInstanceState the event is non-null, so this block runs every time the
            // form is set up.
            if (event != null) {
                findViewById<TextInputEditText>(R.id.titleInputControl)!!.setText(event?.title)
                findViewById<TextInputEditText>(R.id.descInputControl)!!.setText(event?.description)

                // A stored event date-time is shown as it is, and a missing one is set to the
                // current time. Either way the event carries an event date-time after this block,
                // which the date and time pickers need.
                if (event?.eventDateTime != null) {
                    try {
                        Log.d("eventDateTime: " + event?.eventDateTime)
                        var eventDateTime = event?.eventDateTime
                        // drop the milliseconds and the UTC marker of a full ISO timestamp
                        if (eventDateTime != null && eventDateTime.length == 24
                                && eventDateTime.contains("z", ignoreCase = true)) {
                            eventDateTime = eventDateTime.substring(0, 19)
                        }
                        // The shortened string carries no zone, so it is read as wall-clock time
                        // at the device's current offset, and the shown date and time repeat the
                        // stored digits. Example: the 24-character yyyy-MM-ddTHH:mm:ss.SSSZ form
                        // is cut to its first 19 characters, yyyy-MM-ddTHH:mm:ss, before parsing;
                        // a 23-character value without Z is parsed whole.
                        val localOffset = OffsetDateTime.now().offset
                        time = LocalDateTime.parse(eventDateTime).atOffset(localOffset).toInstant().toEpochMilli()
                        Log.d("eventDateTime: timemilli $time")
                        if (time > 0L) {
                            findViewById<TextInputEditText>(R.id.eventDateEditText)!!.setText(DateUtils.toShortDate(time))
                            findViewById<TextInputEditText>(R.id.eventTimeEditText)!!.setText(DateUtils.toShortTime(time))
                        }
                    } catch (e: DateTimeParseException) {
                        Log.d("event date ex = " + e.message)
                    }
                } else {
                    val calendar = Calendar.getInstance()
                    time = calendar.time.time
                    findViewById<TextInputEditText>(R.id.eventDateEditText)!!.setText(DateUtils.toShortDate(time))
                    findViewById<TextInputEditText>(R.id.eventTimeEditText)!!.setText(DateUtils.toShortTime(time))
                    // Stored in EVENT_DATE_FORMATE with the default locale and no zone;
                    // submitEvent later adds the trailing Z.
                    val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
                    event?.eventDateTime = simpleDateFormat.format(time)
                }
                // copy of the event date-time for the event pickers
                val eventTime = time

                // Same handling for the reported date-time. It reuses time, which is why the event
                // pickers open at the eventTime copy taken just above.
                if (event?.reportedDateTime != null) {
                    try {
                        Log.d("eventDateTime: " + event?.reportedDateTime)
                        var reportedDateTime = event?.reportedDateTime
                        if (reportedDateTime != null && reportedDateTime.length == 24
                                && reportedDateTime.contains("z", ignoreCase = true)) {
                            reportedDateTime = reportedDateTime.substring(0, 19)
                        }
                        val localOffset = OffsetDateTime.now().offset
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
                    val calendar = Calendar.getInstance()
                    time = calendar.time.time
                    findViewById<TextInputEditText>(R.id.reportedDateEditText)!!.setText(DateUtils.toShortDate(time))
                    findViewById<TextInputEditText>(R.id.reportedTimeEditText)!!.setText(DateUtils.toShortTime(time))
                    val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
                    event?.reportedDateTime = simpleDateFormat.format(time)
                }

                // The event pickers open at the event date-time copy, and the reported pickers
                // open at the last value assigned to time above, the reported date-time.
                findViewById<TextInputEditText>(R.id.eventDateEditText)!!.setOnClickListener {
                    isEventDate = true
                    // preventFutureDates is a static on DatePickerFragment, so it is set again
                    // before each show rather than once.
                    DatePickerFragment.preventFutureDates = true
                    DatePickerFragment.show(this, this, eventTime)
                }
                findViewById<TextInputEditText>(R.id.eventTimeEditText)!!.setOnClickListener {
                    isEventDate = true
                    TimePickerFragment.show(this, this, eventTime)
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

                // Org structure choices come back through onTreeNodeSelected, which stores them on
                // the event.
                findViewById<TreeViewSelector>(R.id.orgStructureTree)?.setListener(this)

                // Each watcher copies the text into the event on every change. The title and
                // description watchers also clear their layout's error once the text is non-empty,
                // so a message set by validate disappears as the user types.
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

                // Both user spinners write the picked user's id, surname, given name and type into
                // the event. Position 0 leaves the earlier values in place, so choosing the
                // placeholder does not clear a selection already stored.
                findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // the first entry is the "Please select" placeholder
                                if (position > 0) {
                                    val user = parent?.getItemAtPosition(position) as UserDomain
                                    event?.reportedById = user.user_id
                                    event?.reportedBySurname = user.surname
                                    event?.reportedByGivenName = user.givenName
                                    event?.reportedByType = user.type
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // the first entry is the "Please select" placeholder
                                if (position > 0) {
                                    val user = parent?.getItemAtPosition(position) as UserDomain
                                    event?.supervisorId = user.user_id
                                    event?.supervisorSurname = user.surname
                                    event?.supervisorGivenName = user.givenName
                                    event?.supervisorType = user.type
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }
                // Picking a record stores its id and name and requests its groups; the
                // eventRecordGroups observer then refreshes the chooser names and the labels of
                // the existing details. Back on the prompt entry, the rest of the form becomes
                // INVISIBLE, which keeps its space in the layout.
                findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                                // the first entry is the prompt, a real record shows the form
                                if (position > 0) {
                                    findViewById<LinearLayout>(R.id.formContainerLinearLayout).visibility = View.VISIBLE
                                    val eventRecord = parent?.getItemAtPosition(position) as EventRecordsDomain
                                    if (view != null) {
                                        (view as TextView).setPadding(0, 0, 0, 10)
                                    }
                                    event?.eventRecordId = eventRecord.recordId
                                    event?.eventRecord = eventRecord.recordName
                                    viewModel.loadEventRecordGroups(eventRecord.recordId)
                                } else {
                                    findViewById<LinearLayout>(R.id.formContainerLinearLayout).visibility = View.INVISIBLE
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        }

                // The checkboxes are only initialised from the event here and have no change
                // listeners, so saveDraft and submitEvent copy their states back into the event.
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
                // eventRecordGroups starts empty and is filled by its observer. An empty list leaves
                // every formName untouched.
                setupEventGroupsAdapter()
                // give every event detail the name of its record group
                event!!.eventDetails.forEachIndexed { index, eventDetail ->
                    for (group in eventRecordGroups) {
                        if (group.groupId == eventDetail.eventGroupId) {
                            event!!.eventDetails[index].formName = group.name
                        }
                    }
                }
                // The adapter gets the event's own eventDetails list. onStart and the groups
                // observer pass it again after giving each detail its group name.
                findViewById<RecyclerView>(R.id.eventGroupsRecyclerView)!!.adapter = eventDetailsGroupsAdapter
                eventDetailsGroupsAdapter!!.setItems(event!!.eventDetails)
                // Adding a form only works after the selected record's groups have loaded, since
                // showEventRecordGroups does nothing while the name list is empty.
                findViewById<TextView>(R.id.addEventGroupTextView).setOnClickListener { showEventRecordGroups() }

                // Order matters here. setupLocationView and setupPhotosViews each overwrite
                // permissionCheckResult with their own check before reading it, and
                // setupPhotosViews needs calculatedPhotosDimen computed above.
                setupActionsView()
                setupLocationView()
                setupPhotosViews()

                findViewById<MaterialButton>(R.id.eventDraftButton).setOnClickListener { confirmSaveDraft() }
                // Both branches validate first and show the same toast on failure. The only
                // difference is the flag passed to submitEvent: true when no network is available,
                // which makes it mark the event with the pending status.
                findViewById<MaterialButton>(R.id.eventSubmitButton).setOnClickListener {
                    // without a network the upload is deferred
                    if (ConnectivityHelper.isNetworkAvailable(context)) {
                        if (validate()) {
                            submitEvent(false)
                        } else {
                            Toast.makeText(this, "Please fill up all the required fields.", Toast.LENGTH_SHORT).show()
                        }
                    } else if (validate()) {
                        submitEvent(true)
                    } else {
                        Toast.makeText(this, "Please fill up all the required fields.", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }


    /**
     * Back does not leave directly. The confirm dialog's positive button saves a draft, and
     * saveDraftResult finishes on success; its negative button finishes without saving.
     */
    override fun onBackPressed() {
        confirmSaveDraft()
    }


    /**
     * Binds the immediate-action text and the suggested-actions list. Existing suggested actions
     * are copied into both the adapter and actionDomains. New ones typed into addActionEditText
     * are appended to both, and the event's suggestedActions is then pointed at actionDomains.
     */
    private fun setupActionsView() {
        findViewById<TextInputEditText>(R.id.actionInputControl).setText(event?.immediateAction)
        findViewById<TextInputEditText>(R.id.actionInputControl).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                event?.immediateAction = s.toString()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(R.id.addActionEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only offer the add button while there is text to add
                if (s.toString().isNotEmpty())
                    findViewById<ImageButton>(R.id.addActionButton).visibility = View.VISIBLE
                else
                    findViewById<ImageButton>(R.id.addActionButton).visibility = View.GONE
            }
        })
        // Builds the new action from the event's company id, user id, local id and server id, each
        // read with !!, and a server id of 0. It is added to the adapter and to actionDomains only
        // when the adapter exists, which it does once this method has finished. The input is then
        // cleared, which hides the add button again through the watcher above.
        findViewById<ImageButton>(R.id.addActionButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val action = findViewById<EditText>(R.id.addActionEditText).text.toString()
                val item = Action()
                item.action = action
                item.companyId = event?.companyId!!
                item.userId = event?.userId!!
                item.localRefererId = event?.id!!
                item.serverRefererId = event?.serverId!!
                item.serverId = 0
                if (actionsAdapter != null) {
                    actionsAdapter!!.addAction(item)
                    val actionDomain = EventActionDomain(
                        item.id.toLong(),
                        item.action,
                        item.companyId,
                        item.userId,
                        item.localRefererId,
                        item.serverRefererId,
                        item.serverId)
                    actionDomains.add(actionDomain)
                    event?.suggestedActions = actionDomains
                    findViewById<EditText>(R.id.addActionEditText).setText(null)
                }
            }
        } )
        actionsAdapter = ActionsAdapter()
        val layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.actionsRecyclerView).setHasFixedSize(false)
        findViewById<RecyclerView>(R.id.actionsRecyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.actionsRecyclerView).addItemDecoration(StemsListDivider(this))
        findViewById<RecyclerView>(R.id.actionsRecyclerView).adapter = actionsAdapter

        // Each saved action becomes an adapter Action with the same fields, with eventId and
        // serverEventId mapped to the referer ids. It is also added to actionDomains, so a later
        // addition keeps it when suggestedActions is replaced. setActions is called with the
        // growing list on each pass, so the adapter ends up with all of them.
        if (event?.suggestedActions?.isNotEmpty()!!) {
            val actions = ArrayList<Action>()
            for (i in 0 until event?.suggestedActions!!.size) {
                val item = event?.suggestedActions!![i]
                val action = Action()
                action.id = item.id.toInt()
                action.action = item.action
                action.companyId = item.companyId
                action.userId = item.userId
                action.localRefererId = item.eventId
                action.serverRefererId = item.serverEventId
                action.serverId = item.serverId
                actions.add(action)
                actionDomains.add(item)
                actionsAdapter!!.setActions(actions)
            }
        }
        // The removed row's index is used directly on event.suggestedActions, both to find the id
        // passed to deleteAction and to drop the entry. The adapter rows therefore have to stay in
        // the same order as that list.
        actionsAdapter!!.setActionRemovedListener(object:
            ActionsAdapter.OnActionRemovedListener {
            override fun onActionRemoved(index: Int) {
                viewModel.deleteAction(
                    event?.suggestedActions?.get(index)?.id!!
                )
                event?.suggestedActions!!.removeAt(index) // Remove the action handle on the event too
            }
        })
    }


    /**
     * Turns the filtered org structures into tree nodes built from id, name, parent id and
     * selectable flag, and loads them. If the event already holds an org structure id, that node
     * is selected again, so an earlier choice shows once the list arrives.
     */
    private fun setupOrgStructure(orgStructure: List<OrgStructureFilteredDomain>) {
        Log.d("DetailsStepFragment.setupOrgStructure: received " + orgStructure.size + " org structures")
        val nodes = ArrayList<TreeNode>()
        for (org in orgStructure) {
            nodes.add(TreeNode(org.orgStructureId, org.name, org.parentId, org.selectable, false))
        }
        val selected = event?.orgStructureRelationshipId
        findViewById<TreeViewSelector>(R.id.orgStructureTree)?.loadNodes(nodes)
        if (!selected.isNullOrEmpty()) {
            findViewById<TreeViewSelector>(R.id.orgStructureTree)?.setSelectedNode(event?.orgStructureRelationshipId)
        }
    }


    /**
     * Checks each visible field whose label or hint ends with "*" and flags the first
     * one that is empty or unset.
     */
    fun validate(): Boolean {
        // Checks run in a fixed order and stop at the first failure, so each tap flags and focuses
        // at most one field. Text fields fail when empty and show their hint, with the star
        // removed, inside the event_required_field message. Checkboxes fail when unchecked, and
        // the two user pickers fail when no id is stored; those only turn their label to the error
        // colour.
        if (findViewById<TextInputLayout>(R.id.titleInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.titleInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.titleInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.titleInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.titleInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.titleInputControl).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.descInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.descInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.descInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.descInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.descInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.descInputControl).requestFocus()
                    return false
                }
            }
        }
        // The org structure is required whatever the field settings say; the error shows on the
        // tree view itself.
        if (event?.orgStructureRelationshipId.isNullOrEmpty()) {
            findViewById<TreeViewSelector>(R.id.orgStructureTree).setError(getString(R.string.org_structure_required))
            return false
        }
        // A mandatory checkbox counts as filled only when it is checked.
        if (findViewById<CheckBox>(R.id.notifiableCheckBox).visibility == View.VISIBLE) {
            if (findViewById<CheckBox>(R.id.notifiableCheckBox).text.endsWith("*")) {
                if (findViewById<CheckBox>(R.id.notifiableCheckBox).isChecked == false) {
                    findViewById<CheckBox>(R.id.notifiableCheckBox).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<CheckBox>(R.id.highPotentialCheckBox).visibility == View.VISIBLE) {
            if (findViewById<CheckBox>(R.id.highPotentialCheckBox).text.endsWith("*")) {
                if (findViewById<CheckBox>(R.id.highPotentialCheckBox).isChecked == false) {
                    findViewById<CheckBox>(R.id.highPotentialCheckBox).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.taskDescInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.taskDescInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.taskDescInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.taskDescInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.taskDescInputControl).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.optionalTextInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.optionalTextInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.optionalTextInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.optionalTextInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.optionalTextInputControl).requestFocus()
                    return false
                }
            }
        }
        if (findViewById<TextInputLayout>(R.id.actionInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.actionInputLayout).hint?.endsWith("*")!!) {
                if (TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.actionInputControl)!!.text)) {
                    findViewById<TextInputLayout>(R.id.actionInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.actionInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.actionInputControl).requestFocus()
                    return false
                }
            }
        }
        // The supervisor and reporter checks look at the ids stored on the event, which only the
        // spinner listeners and the users observer write.
        if (findViewById<TextView>(R.id.supervisorLabelTextView).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.supervisorLabelTextView).text.endsWith("*")) {
                if (event?.supervisorId.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.supervisorLabelTextView).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        if (findViewById<TextView>(R.id.reportedByLabelTextView).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.reportedByLabelTextView).text.endsWith("*")) {
                if (event?.reportedById.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.reportedByLabelTextView).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        // The location description is checked on the event, not on the text field, and blank text
        // counts as missing.
        if (findViewById<TextInputLayout>(R.id.locationDescInputLayout).visibility == View.VISIBLE) {
            if (findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint?.endsWith("*")!!) {
                if (event?.locationDesc.isNullOrBlank()) {
                    findViewById<TextInputLayout>(R.id.locationDescInputLayout).error =
                        this.getString(
                            R.string.event_required_field,
                            findViewById<TextInputLayout>(R.id.locationDescInputLayout).hint
                        ).replace("*", "")

                    findViewById<TextInputEditText>(R.id.locationDescEditText).requestFocus()
                    return false
                }
            }
        }
        // GPS counts as mandatory when its hint ends with a star, and a stored latitude of exactly
        // 0.0 counts as no location. The hint text is replaced by the event_required_field message
        // built from it before the colour changes.
        if (findViewById<LinearLayout>(R.id.locationLayout).visibility == View.VISIBLE) {
            if (findViewById<TextView>(R.id.currentLocationHintTextView).text?.endsWith("*")!!) {
                if (event?.locationLatitude == 0.toDouble()) {
                    findViewById<TextView>(R.id.currentLocationHintTextView).text = this.getString(
                        R.string.event_required_field,
                        findViewById<TextView>(R.id.currentLocationHintTextView).text
                    )

                    findViewById<TextView>(R.id.currentLocationHintTextView).setTextColor(
                        resources.getColor(
                            R.color.colorError
                        )
                    )
                    return false
                }
            }
        }
        // A record and at least one event form are always required. A recordId of 0 is the
        // spinner's prompt entry, and an empty eventDetails means no form has been added yet.
        if (event?.eventRecordId == 0) {
            Utils.showDialog(this, "Event", "Please select an Event Record.")
            return false
        }
        if (event?.eventDetails?.size == 0) {
            Utils.showDialog(this, "Event", "Please Add Event form.")
            return false
        }
        return true
    }


    /**
     * Runs each time the form comes back to the front, including after EventGroupFormActivity,
     * which works on the same shared event. It gives each detail its group name, hands the list to
     * the adapter again, and disables the record spinner once any detail exists.
     */
    override fun onStart() {
        super.onStart()
        event?.eventDetails?.forEachIndexed { index, item->
            eventRecordGroups.forEach {
                if (it.groupId==item.eventGroupId) event!!.eventDetails[index].formName = it.name
            }

        }
        eventDetailsGroupsAdapter?.let { adapter ->
            event?.let { adapter.setItems(it.eventDetails) }
        }
        event?.let {
            if (it.eventDetails.isNotEmpty()) {
                findViewById<AppCompatSpinner>(R.id.eventRecordSpinner).isEnabled = false
            }
        }
    }


    /**
     * Attaches every observer the form relies on. Results arrive after the loads started in
     * initialize or after later actions, and each observer writes into the shared event or into
     * the lists and views set up in setupViews.
     */
    private fun observeViewModel() {

        // Field settings decide which fields are shown, how they are labelled and which end with a
        // star for validate to require.
        viewModel.fieldSettings.observe(this, object : Observer<ViewModelStatus<List<FieldSettingsDomain>>> {
            override fun onChanged(status: ViewModelStatus<List<FieldSettingsDomain>>) {
                if (status.status == SUCCESS) {
                    setupFieldSettings(status.data)
                }
                else if (status.status == Status.ERROR) {
                }
            }
        })

        viewModel.event.observe(this, Observer { })

        viewModel.orgStructures.observe(this, Observer { })

        // A success with no data loads an empty tree, and an error result is ignored.
        viewModel.orgStructuresFiltered.observe(this, object : Observer<ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>> {
            override fun onChanged(status: ViewModelStatus<ArrayList<OrgStructureFilteredDomain>>) {
                if (status.status == SUCCESS) {
                    setupOrgStructure(status.data ?: ArrayList())
                }
                else if (status.status == Status.ERROR) {
                }
            }
        })

        // A saved draft closes the form; an error keeps it open and shows the generic error
        // message.
        viewModel.saveDraftResult.observe(this, object : Observer<ViewModelStatus<OperationResult>> {
            override fun onChanged(status: ViewModelStatus<OperationResult>) {
                if (status.status == SUCCESS) {
                    finish()
                } else if (status.status == Status.ERROR) {
                    Toast.makeText(
                        this@EventFormEntryActivity,
                        R.string.generic_error_description,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })

        // Both submit paths end here. The returned local id is written into the event and handed
        // to an upload worker that runs once a network connection exists, then the form closes.
        // Results other than success are ignored by this observer.
        viewModel.noNetworkDraftResult.observe(this, Observer {
            if (it.status == SUCCESS) {
                event!!.id = it.data!!
                setupUploadWorkerQueue(event!!)
                finish()
            }
        })

        // On success, an event without photos is archived straight away. Otherwise submitPhotos
        // uploads each photo against the returned id and archives afterwards. The form finishes in
        // both cases once that work has been started.
        viewModel.eventSubmitResponse.observe(this, object : Observer<ViewModelStatus<EventSubmitResponseDto>> {
            override fun onChanged(status: ViewModelStatus<EventSubmitResponseDto>) {
                if (status.status == SUCCESS) {
                    if (event?.photos.isNullOrEmpty()) {
                        Toast.makeText(this@EventFormEntryActivity, "Event Form submitted successfully.", Toast.LENGTH_LONG).show()
                        eventViewModel.archiveEvent(event!!, 1)
                    } else {
                        submitPhotos(status.data!!)
                    }
                    finish()
                } else if (status.status == Status.ERROR) {
                    Toast.makeText(
                        this@EventFormEntryActivity,
                        R.string.generic_error_description,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })

        viewModel.uploadPhotoResponse.observe(this, Observer { })

        // Rebuilds the record list with a prompt entry of id 0 at the front and reselects the
        // event's stored record. With two matching entries the later one stays selected, and the
        // spinner listener may then request that record's groups.
        viewModel.eventRecords.observe(
            this,
            object : Observer<ViewModelStatus<List<EventRecordsDomain>>> {
                override fun onChanged(status: ViewModelStatus<List<EventRecordsDomain>>) {
                    if (status.status == Status.SUCCESS) {
                        eventRecords.clear()
                        eventRecords.addAll(status.data ?: listOf())
                        eventRecords.add(
                            0,
                            EventRecordsDomain(
                                0,
                                "Select Event Record"
                            )
                        )
                        val eventRecordsAdapter = EventRecordsAdapter(
                            this@EventFormEntryActivity,
                            eventRecords
                        )
                        findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.adapter = eventRecordsAdapter

                        //If the id is 0 either its a new event or the user has not selected the event
                        if (event?.eventRecordId != 0) {
                            findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.adapter
                            for (eventRecordItem in eventRecords.withIndex()) {
                                if (eventRecordItem.value.recordId == event?.eventRecordId) {
                                    findViewById<AppCompatSpinner>(R.id.eventRecordSpinner)?.setSelection(eventRecordItem.index)
                                }
                            }
                        }

                    } else if (status.status == Status.ERROR) {
                    }
                }
            })

        // Replaces the group list and the parallel name list, then gives every event detail the
        // name of its group and refreshes the adapter. Each group is expected to have a name,
        // since it is read with !!.
        viewModel.eventRecordGroups.observe(this, object : Observer<ViewModelStatus<List<EventRecordGroupsDomain>>> {
                override fun onChanged(status: ViewModelStatus<List<EventRecordGroupsDomain>>) {
                    if (status.status == Status.SUCCESS) {
                        eventRecordGroups.clear()
                        eventRecordGroups.addAll(status.data ?: listOf())

                        eventRecordGroupNames.clear()
                        eventRecordGroups.forEach {
                            eventRecordGroupNames.add(it.name!!)
                        }

                        //This is to update the adapter with the group name once the eventRecordGroups load
                        event!!.eventDetails.forEachIndexed { index, item->
                            eventRecordGroups.forEach {
                                if (it.groupId==item.eventGroupId)
                                    event!!.eventDetails[index].formName = it.name
                            }
                        }
                        if (eventDetailsGroupsAdapter != null) {
                            eventDetailsGroupsAdapter!!.setItems(event!!.eventDetails)
                        }
                    } else if (status.status == Status.ERROR) {
                        Log.d("EventFormEntryActivity.observeUserViewModel: eventRecordGroups error")
                    }
                }
            }
        )

        // Builds the list shared by both user spinners: users sorted by given name with a
        // placeholder at index 0, so every real user's position is shifted by one.
        usersViewModel.users.observe(
            this,
            object : Observer<ViewModelStatus<List<UserDomain>>> {
                override fun onChanged(status: ViewModelStatus<List<UserDomain>>) {
                    if (status.status == Status.SUCCESS) {
                        Log.d("EventFormEntryActivity.observeUserViewModel: observer users success = ${status.data?.size}")

                        users.clear()
                        users.addAll(status.data ?: listOf())
                        users.sortBy { it.givenName }
                        users.add(
                            0,
                            UserDomain(
                                0,
                                "",
                                "",
                                "Please select",
                                ""
                            )
                        )

                        val reportedByUsersAdapter = ReportedByUsersAdapter(this@EventFormEntryActivity, users)
                        findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.adapter = reportedByUsersAdapter

                        // With no reporter stored, the row whose id, given name and surname match
                        // the current session, ignoring case, is selected. The session subject is
                        // then stored as reportedById whether or not a row matched. With a
                        // reporter stored, the row is found by id and type instead.
                        if (event?.reportedById.isNullOrEmpty()) {
                            findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.adapter
                            for (userItem in users.withIndex()) {
                                if (userItem.value.user_id.equals(authProvider.getCurrentSession()?.sub.toString(), true) && userItem.value.givenName.equals(authProvider.getCurrentSession()?.givenName, true) && userItem.value.surname.equals(authProvider.getCurrentSession()?.familyName, true)) {
                                    findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.setSelection(userItem.index)
                                }
                            }
                            event?.reportedById = authProvider.getCurrentSession()?.sub.toString()
                        } else {
                            findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.adapter
                            for (userItem in users.withIndex()) {
                                if (userItem.value.user_id.equals(event?.reportedById, true) && userItem.value.type.equals(event?.reportedByType, true)) {
                                    findViewById<SmartMaterialSpinner<*>>(R.id.reportedBySpinner)?.setSelection(userItem.index)
                                }
                            }
                        }

                        val supervisorUsersAdapter = ReportedByUsersAdapter(this@EventFormEntryActivity, users)
                        findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.adapter = supervisorUsersAdapter
                        // An unset supervisor shows the placeholder; a stored one is found by id
                        // and type, ignoring case, and the last matching row wins.
                        if (event?.supervisorId.isNullOrEmpty())
                            findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.setSelection(0)
                        else {
                            findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.adapter
                            for (userItem in users.withIndex()) {
                                if (userItem.value.user_id.equals(event?.supervisorId, true) && userItem.value.type.equals(event?.supervisorType, true)) {
                                    findViewById<SmartMaterialSpinner<*>>(R.id.supervisorSpinner)?.setSelection(userItem.index)
                                }
                            }
                        }

                    } else if (status.status == Status.ERROR) {
                        Log.d("EventFormEntryActivity.observeUserViewModel: observer users error")
                    }
                }
            }
        )
    }


    /**
     * The adapter starts empty and is filled later with the event's details; a row click opens
     * that detail through handleItemClicked.
     */
    private fun setupEventGroupsAdapter() {
        eventDetailsGroupsAdapter = EventDetailsGroupsAdapter(arrayListOf()) {
                eventDetailsDomain, textView, textView2, position ->
            handleItemClicked(eventDetailsDomain, textView, textView2, position)
        }
    }


    /**
     * Opens the group form for an existing detail, passing the detail, its group id, the current
     * formMode and its position in the list.
     */
    private fun handleItemClicked(eventDetailsDomain: EventDetailsDomain, textView: TextView, textView2: TextView, position: Int) {
        EventGroupFormActivity.startActivity(this, eventDetailsDomain, eventDetailsDomain.eventGroupId, formMode, position)
    }


    /**
     * Applies a picked hour and minute to whichever date-time isEventDate selects. The stored
     * string is read at the current offset, and the hour and minute are set on a Calendar holding
     * that instant. The result is written back in EVENT_DATE_FORMATE without a zone and shown in
     * the time field. Example: stored 09:15:30.250 and a pick of 14:05 give 14:05:30.250 on the
     * same day. A non-positive instant falls back to today with the picked time.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val textEditTime: TextInputEditText

        if (isEventDate) {
            var presentDateStr: String? = event?.eventDateTime
            // A 24 character UTC timestamp is cut down to its local date-time part
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains("z", ignoreCase = true)) {
                presentDateStr = presentDateStr.substring(0, 19)
            }

            // Expects the stored string to be set and parseable; setupViews fills both date-times
            // on entry so this holds for a fresh event.
            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime.atOffset(zoneOffset)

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
            event?.eventDateTime = simpleDateFormat.format(dateInMillis)

            textEditTime = findViewById<TextInputEditText>(au.com.welmetix.stemsone.R.id.eventTimeEditText)
            textEditTime.setText(DateUtils.toShortTime(dateInMillis))

        } else {
            // Same steps for the reported date-time, selected when a reported picker was opened.
            var presentDateStr: String? = event?.reportedDateTime
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains("z", ignoreCase = true)) {
                presentDateStr = presentDateStr.substring(0, 19)
            }

            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime.atOffset(zoneOffset)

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


    /**
     * Applies a picked day to the selected date-time and keeps its hour and minute. The month is
     * zero-based on both the picker and Calendar.set, so it passes straight through. A
     * non-positive stored instant sets only the day, keeping the current time of day.
     */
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
            val localDateTime = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime.atOffset(zoneOffset)

            val millis = offsetRes.toInstant().toEpochMilli()

            val cal = Calendar.getInstance()
            if (millis > 0) {
                val tmpDate = Date()
                tmpDate.time = millis

                // Keep the previously chosen time of day
                val pCal = Calendar.getInstance()
                pCal.time = tmpDate

                // The five-argument set leaves the seconds and milliseconds of the moment this
                // Calendar was created, not those of the stored value. Example: a stored 09:15
                // with a newly picked day gives 09:15 on that day with the current seconds.
                cal.set(year, month, dayOfMonth, pCal.get(Calendar.HOUR_OF_DAY), pCal.get(Calendar.MINUTE))

            } else {
                cal.set(year, month, dayOfMonth)
            }

            val dateRes = cal.time
            val dateInMillis = dateRes.time

            val simpleDateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
            event?.eventDateTime = simpleDateFormat.format(dateInMillis)

            textEditDate = findViewById<TextInputEditText>(au.com.welmetix.stemsone.R.id.eventDateEditText)
            textEditDate.setText(DateUtils.toShortDate(dateInMillis))

        } else {
            // Same steps for the reported date-time.
            var presentDateStr: String? = event?.reportedDateTime
            if (presentDateStr != null && presentDateStr.length == 24 && presentDateStr.contains("z", ignoreCase = true)) {
                presentDateStr = presentDateStr.substring(0, 19)
            }

            val currentOffsetDateTime = OffsetDateTime.now()
            val zoneOffset = currentOffsetDateTime.offset
            val localDateTime = LocalDateTime.parse(presentDateStr)
            val offsetRes = localDateTime.atOffset(zoneOffset)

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


    /**
     * Stores the selected node id as the event's org structure, which validate requires and
     * submitEvent copies to orgStructureId, and marks the node in the tree. A null selection
     * stores null.
     */
    override fun onTreeNodeSelected(treeSelection: TreeSelection?, tag: Any?) {
        event?.orgStructureRelationshipId = treeSelection?.id
        val view = findViewById<TreeViewSelector>(au.com.welmetix.stemsone.R.id.orgStructureTree)
        view.setSelectedNode(treeSelection?.id)
    }


    /**
     * Replaces the shared event with the one in the intent, or with a fresh EventDomain when none
     * was passed, and reads the form mode, 0 by default. restoreInstanceState, which runs next,
     * can still override the event.
     */
    private fun readIntent() {
        val intent = intent
        if (intent != null) {
            event = intent.getParcelableExtra(BundleKeys.EVENT_KEY)
            val mode = intent.getIntExtra(BundleKeys.FORM_MODE_KEY, 0)
            Log.d("EventFormEntryActivity.readIntent: mode = $mode")
            formMode = mode
            if (event == null) {
                event = EventDomain()
            }
        }
    }


    /**
     * Offers the current record's groups in a single-choice dialog that starts on the first entry,
     * and does nothing until those groups have loaded. OK finds the chosen group by name, so with
     * duplicate names the last match wins. setCancelable(false) on the builder means only the
     * buttons close the dialog.
     */
    private fun showEventRecordGroups() {
        if (eventRecordGroupNames.isNotEmpty()) {
            val eventGroupNames = eventRecordGroupNames.toTypedArray<CharSequence>()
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
                        for (eventRecordGroup in eventRecordGroups) {
                            if (eventRecordGroupNames[itemSelected] == eventRecordGroup.name) {
                                selectedEventGroupId = eventRecordGroup.groupId
                                groupName = eventRecordGroup.name!!
                            }
                        }

                        // The new group form receives only the chosen group's id and name, not an
                        // existing detail.
                        EventGroupFormActivity.startActivity(
                            this@EventFormEntryActivity,
                            groupId = selectedEventGroupId,
                            formName = groupName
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


    /**
     * Stores the fine-location check in permissionCheckResult, which setupLocationView reads right
     * after; the request code goes to PermissionsHelper as well.
     */
    private fun checkPermissionsAndFeatures() {
        permissionCheckResult = PermissionsHelper.checkPermissions(this, ActivityRequestCodes.LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION)
    }


    private fun requestLocationPermissions() {
        PermissionsHelper.requestPermissions(this, ActivityRequestCodes.LOCATION_PERMISSION_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION)
    }


    /**
     * Only the first grant result is looked at. For location it switches between the permission
     * notice and the location controls; for photos it switches between the notice and the photo
     * grid, which is then reloaded from the event. An empty result array changes nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == ActivityRequestCodes.LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationPermsNoticeLayout).visibility = View.GONE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationLayout).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationPermsNoticeLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.locationLayout).visibility = View.GONE
                }
            }
        } else if (requestCode == ActivityRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    findViewById<FlexboxLayout>(au.com.welmetix.stemsone.R.id.photosFlexLayout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.photosPermNotice).visibility = View.GONE
                    reloadPhotos()
                } else {
                    findViewById<FlexboxLayout>(au.com.welmetix.stemsone.R.id.photosFlexLayout).visibility = View.GONE
                    findViewById<LinearLayout>(au.com.welmetix.stemsone.R.id.photosPermNotice).visibility = View.VISIBLE
                }
            }
        }
    }


    /**
     * Handles the location settings resolution and the map selector. A selector result stores
     * latitude and longitude in the working fields and on the event. A returned description is
     * used as it is; without one, the first geocoder address line fills both the text field and
     * the event. A geocoder IOException leaves the description unchanged.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Utils.Log("EventFormEntryActivity.onActivityResult called")

        when (requestCode) {
            REQ_CHECK_LOCATION_SETTINGS -> {
                when (resultCode) {
                    RESULT_OK -> locationManager!!.getLastLocation()
                }
            }
            REQSEL_LOCATION -> if (resultCode == RESULT_OK) {
                latitude = IntentStore.Location.getLatitude(data)
                longitude = IntentStore.Location.getLongitude(data)
                val desc = IntentStore.Location.getDescription(data)

                // Reverse geo-locate only when no description was returned.
                if (TextUtils.isEmpty(desc)) {
                    val geocoder = Geocoder(applicationContext, Locale.getDefault())
                    try {
                        val addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        if (!addresses.isNullOrEmpty()) {
                            val address = addresses[0]
                            findViewById<TextInputEditText>(R.id.locationDescEditText).setText(address.getAddressLine(0))
                            event?.locationDesc = address.getAddressLine(0)
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    event?.locationDesc = desc
                }
                event?.locationLatitude = latitude
                event?.locationLongitude = longitude
                // An empty desc does not overwrite the description field, so text written by the
                // geocoder above stays.
                toggleGeoLocationViews(desc)

                Utils.Log("EventFormEntryActivity.onActivityResult: lat = %.6f", latitude)
                Utils.Log("EventFormEntryActivity.onActivityResult: lng = %.6f", longitude)
                Utils.Log("EventFormEntryActivity.onActivityResult: description = %s", desc)
            }
        }
    }


    /**
     * Shows the coordinate fields and the clear chip only when both latitude and longitude are
     * non-zero, printed with six decimals in the default locale; a point with either value exactly
     * 0.0 is shown as no location. A non-empty address overwrites the description field.
     */
    private fun toggleGeoLocationViews(address: String?) {
        if (latitude != 0.0 && longitude != 0.0) {
            findViewById<LinearLayout>(R.id.geoLayout).visibility = View.VISIBLE
            findViewById<Chip>(R.id.clearButton).visibility = View.VISIBLE

            findViewById<TextInputEditText>(R.id.latEditText).setText(String.format(Locale.getDefault(), "%.6f", latitude))
            findViewById<TextInputEditText>(R.id.lngEditText).setText(String.format(Locale.getDefault(), "%.6f", longitude))
            Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: showing GEO")
        } else {
            findViewById<LinearLayout>(R.id.geoLayout).visibility = View.GONE
            findViewById<Chip>(R.id.clearButton).visibility = View.GONE

            findViewById<TextInputEditText>(R.id.latEditText).setText(null)
            findViewById<TextInputEditText>(R.id.lngEditText).setText(null)
            Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: hiding GEO")
        }

        if (!TextUtils.isEmpty(address)) {
            findViewById<TextInputEditText>(R.id.locationDescEditText).setText(address)
            Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: setting desc")
        }

        Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: lat = %.6f", latitude)
        Utils.Log("EventFormEntryActivity.toggleGeoLocationViews: lng = %.6f", longitude)
    }


    /**
     * Loads the event's coordinates and description into the views, wires the location manager and
     * the three chips, and shows either the location controls or the permission notice. A
     * current-location request goes through checkSettings, then getLastLocation once settings are
     * satisfied, then onLastLocationSuccess.
     */
    private fun setupLocationView() {

        checkPermissionsAndFeatures()

        // Both reads use !!, so the event's coordinates are expected to be non-null; 0.0 stands
        // for no location throughout this screen.
        latitude = event?.locationLatitude!!
        longitude = event?.locationLongitude!!

        findViewById<TextInputEditText>(R.id.locationDescEditText).setText(event?.locationDesc)
        findViewById<TextInputEditText>(R.id.locationDescEditText)
                .addTextChangedListener(LocationDescTextWatcher())

        // Set up the location manager and react to its results.
        locationManager = LocationManager(this)
        locationManager?.setListener(object : LocationManagerListener {
            override fun onSettingsChecked(success: Boolean, error: String?) {
                if (success) {
                    locationManager!!.getLastLocation()
                } else {
                    Utils.Log("EventFormEntryActivity.onSettingsChecked: error = %s", error)
                }
            }

            // A new reading replaces the coordinates and, when the geocoder returns an address,
            // the description. toggleGeoLocationViews then gets null so it does not touch that
            // text again.
            override fun onLastLocationSuccess(location: Location) {
                Utils.Log("EventFormEntryActivity.onLastLocationSuccess: lat = %.6f", location.latitude)
                Utils.Log("EventFormEntryActivity.onLastLocationSuccess: lng = %.6f", location.longitude)

                latitude = location.latitude
                longitude = location.longitude
                event?.locationLatitude = latitude
                event?.locationLongitude = longitude

                // Optimistically call the reverse geo-location function.
                // Do not know the actual state of desc
                val geocoder = Geocoder(applicationContext, Locale.getDefault())
                try {
                    val addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    if (!addresses.isNullOrEmpty()) {
                        val address = addresses[0]
                        findViewById<TextInputEditText>(R.id.locationDescEditText).setText(address.getAddressLine(0))
                        event?.locationDesc = address.getAddressLine(0)
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                toggleGeoLocationViews(null)
            }

            // A failed lookup is only logged; the stored coordinates and description stay as they
            // were.
            override fun onLastLocationFailed(error: String) {
                Utils.Log("EventFormEntryActivity.onLastLocationFailed: error = %s", error)
            }
        })

        // Uses the result stored by checkPermissionsAndFeatures at the top of this method; with
        // permission, the coordinate views show the stored values and the stored description is
        // written back into its field.
        val locationPermissionGranted = permissionCheckResult!!.hasBeenGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        if (!locationPermissionGranted) {
            findViewById<LinearLayout>(R.id.locationPermsNoticeLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.locationLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.locationPermsNoticeLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.locationLayout).visibility = View.VISIBLE

            toggleGeoLocationViews(event?.locationDesc)
        }

        findViewById<MaterialButton>(R.id.requestLocationPermsButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requestLocationPermissions()
                    }
                })

        // Clear location button
        findViewById<Chip>(R.id.clearButton)
                .setOnClickListener(object : View.OnClickListener {
                    // Zeroes the coordinates in the working fields and on the event, which
                    // validate and toggleGeoLocationViews treat as no location, and empties the
                    // description field and the coordinate views.
                    override fun onClick(v: View?) {
                        latitude = 0.0
                        longitude = 0.0
                        event?.locationLatitude = latitude
                        event?.locationLongitude = longitude
                        findViewById<LinearLayout>(R.id.geoLayout).visibility = View.GONE
                        findViewById<TextInputEditText>(R.id.latEditText).setText(null)
                        findViewById<TextInputEditText>(R.id.lngEditText).setText(null)
                        findViewById<TextInputEditText>(R.id.locationDescEditText).setText(null)
                        findViewById<Chip>(R.id.clearButton).visibility = View.GONE
                    }
                })

        // Current location request button
        findViewById<Chip>(R.id.currentLocationButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts the settings check. The location comes back through the listener above,
                // or through onActivityResult after a settings resolution.
                locationManager!!.checkSettings()
            }
        })

        // Map chooser button
        findViewById<Chip>(R.id.selectMapButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The selector's result returns through onActivityResult under REQSEL_LOCATION.
                LocationSelectorActivity.start(this@EventFormEntryActivity, MapStyles.RETRO, null)
            }
        })
    }


    /**
     * Sizes the take-photo tile to the computed square, wires the add and permission buttons, and
     * shows the photo grid only when both camera and external storage permission are granted,
     * loading the event's photos into it.
     */
    private fun setupPhotosViews() {
        val spacingBetween = calculatedPhotosDimen!!.spacingBetween
        val dimen = calculatedPhotosDimen!!.dimen

        checkPhotosPermissions()

        findViewById<ImageButton>(R.id.addPhotoButton).requestLayout()

        // Add click listener to add photo button.
        findViewById<ImageButton>(R.id.addPhotoButton)
                .setOnClickListener(AddPhotoClickListener(this))

        // Add click listener to photos perms request button.
        findViewById<MaterialButton>(R.id.requestPhotoPermsButton)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requestPhotosPermissions()
                    }
                })

        val addPhotoButton = findViewById<ImageButton>(R.id.addPhotoButton)
        // The tile's layout params are changed in place, giving it the computed width and height
        // and a top and left margin equal to the spacing.
        val addParams = addPhotoButton.layoutParams as ViewGroup.MarginLayoutParams
        addParams.width = dimen
        addParams.height = dimen
        addParams.setMargins(spacingBetween, spacingBetween, 0, 0)

        // Reads the result just stored by checkPhotosPermissions, which replaced the location
        // result stored earlier.
        val isCameraGranted = permissionCheckResult!!.hasBeenGranted(Manifest.permission.CAMERA)
        val isWriteExtGranted = permissionCheckResult!!.hasBeenGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!isCameraGranted || !isWriteExtGranted) {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.photosPermNotice).visibility = View.VISIBLE

        } else {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.photosPermNotice).visibility = View.GONE

            reloadPhotos()
        }
    }


    // Adds a thumbnail per path in front of the take-photo tile; a long press asks to remove it
    fun displayPhotos(
        paths: List<String>?,
        addToEvent: Boolean
    ) {
        // Each path gets a square thumbnail inserted just before the last child of the grid, the
        // take-photo tile, so photos keep their order. Example: with only the tile present
        // childCount is 1, so the first photo goes to index 0 and the next to index 1. With
        // addToEvent each path is also added to event.photos.
        val context = this
        val spacing = calculatedPhotosDimen!!.spacingBetween
        val size = calculatedPhotosDimen!!.dimen

        if (paths != null) {
            val it = paths.iterator()
            while (it.hasNext()) {
                val item = it.next()
                if (addToEvent) {
                    val eventPhotoDomain = EventPhotoDomain()
                    eventPhotoDomain.localPath = item
                    event?.photos?.add(eventPhotoDomain)
                }
                val imageItem = ImageView(context)
                val param = ViewGroup.MarginLayoutParams(size, size)
                param.setMargins(spacing, spacing, 0, 0)
                imageItem.layoutParams = param
                imageItem.scaleType = ImageView.ScaleType.CENTER_CROP
                imageItem.setOnClickListener(onPhotoClicked)
                imageItem.tag = item
                imageItem.setOnLongClickListener { view ->
                    val itemPath = view.tag.toString()

                    // The long-pressed photo is looked up in event.photos by its path, and with
                    // duplicate paths the last match is used. deletingPhotoIdx stays set until the
                    // confirm dialog answers.
                    if (!TextUtils.isEmpty(itemPath)) {
                        event?.photos!!.let {
                            for (i in it.indices) {
                                if (it[i].localPath == itemPath) {
                                    deletingPhotoIdx = i
                                }
                            }
                        }

                        when (deletingPhotoIdx > -1) {
                            true -> {
                                VibrationUtils.shortVibrate(context)
                                ConfirmDialogFragment.show(
                                    this as AppCompatActivity,
                                    getString(R.string.event_confirm_delete_dialog_title),
                                    getString(R.string.event_confirm_delete_dialog_message),
                                    null,
                                    null,
                                    this as ConfirmDialogListener,
                                    REMOVE_PHOTO_ACTION_DIALOG_KEY
                                )
                            }
                            else -> {}
                        }
                    }

                    // Returning true consumes the long press, so no click follows it.
                    true
                }

                // An empty path gets no thumbnail and no place in the grid, though with addToEvent
                // it is still added to the event. The bitmap loads on the thread pool; the last
                // flag is false only for content: URIs.
                if (item.isNotEmpty()) {

                    val taskParam = BitmapWorkerTask.BitmapWorkerTaskParam.make(
                        context,
                        item, size, size, false, !item.startsWith("content:")
                    )

                    BitmapWorkerTask(imageItem).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        taskParam
                    )

                    val flexLayout: FlexboxLayout = findViewById(R.id.photosFlexLayout)

                    val existingItemCount = flexLayout.childCount
                    val index: Int = existingItemCount - 1 // we have to save - 1 for takePhoto option

                    findViewById<FlexboxLayout>(R.id.photosFlexLayout).addView(imageItem, index)

                }
            }
        }
    }


    /**
     * Stores the camera and external storage permission state in the shared permissionCheckResult,
     * replacing whatever check ran before.
     */
    private fun checkPhotosPermissions() {
        permissionCheckResult = PermissionsHelper.checkPermissions(
            this, ActivityRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }


    /**
     * Clears every thumbnail by removing index 0 childCount - 1 times, leaving only the take-photo
     * tile. It then redraws the event's photos with non-empty local paths without adding them to
     * the event again. Example: three photos plus the tile make four children, so three removals
     * leave the tile.
     */
    private fun reloadPhotos() {

        val flexLayout: FlexboxLayout = findViewById(R.id.photosFlexLayout)

        val existingItemCount = flexLayout.childCount

        val index: Int = existingItemCount - 1 // we have to save - 1 for takePhoto option

        for (i in 0 until index) {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).removeViewAt(0)
        }

        val eventPhotoDomains = arrayListOf<String>()
        event?.photos!!.forEach { item ->
            item.localPath?.let {
                if (it.isNotEmpty())
                    eventPhotoDomains.add(it)
            }
        }
        displayPhotos(eventPhotoDomains, false)

    }


    /**
     * Asks for camera, external storage and fine location under the photos request code;
     * onRequestPermissionsResult reads only the first result for that code.
     */
    private fun requestPhotosPermissions() {
        PermissionsHelper.requestPermissions(
            this,
            ActivityRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }


    /**
     * Removes the thumbnail and the photo at the same index, so it relies on the grid's thumbnails
     * starting at index 0 in event.photos order. The photo's id goes to deletePhoto before the
     * entry is dropped, and the pending index is reset.
     */
    private fun removePhoto() {
        if (deletingPhotoIdx > -1) {
            findViewById<FlexboxLayout>(R.id.photosFlexLayout).removeViewAt(deletingPhotoIdx)
            viewModel.deletePhoto(event?.photos?.get(deletingPhotoIdx)?.id!!)
            event?.photos?.removeAt(deletingPhotoIdx)

            deletingPhotoIdx = -1
        }
    }


    /**
     * Confirm answers arrive here keyed by the action string given to ConfirmDialogFragment.show,
     * so the same listener serves both dialogs.
     */
    override fun onPositiveButtonClicked(action: String) {
        if (action == REMOVE_PHOTO_ACTION_DIALOG_KEY) {
            removePhoto()
        }
       else if (action == DRAFT_ACTION_DIALOG_KEY) {
            Log.d("EventFormEntryActivity.observeViewModel: initializing draft")
            saveDraft()

        }
    }


    /**
     * Declining a photo removal only forgets the pending index; declining the draft leaves the
     * screen without saving.
     */
    override fun onNegativeButtonClicked(action: String) {
        if (action == REMOVE_PHOTO_ACTION_DIALOG_KEY) {
            deletingPhotoIdx = -1
        }
        else if (action == DRAFT_ACTION_DIALOG_KEY) {
            finish()
        }
    }


    /**
     * Copies the checkbox states, which have no listeners, into the event before saving; the
     * saveDraftResult observer finishes the activity on success.
     */
    private fun saveDraft() {
        event!!.hasHighPotential = findViewById<CheckBox>(R.id.highPotentialCheckBox)?.isChecked!!
        event!!.hasLegalObligations = findViewById<CheckBox>(R.id.notifiableCheckBox)?.isChecked!!
        viewModel.saveEventDraft(event!!)

    }


    /**
     * Shown by the back button and the draft button. Yes saves the draft and No finishes without
     * saving, both handled by the listener methods above.
     */
    private fun confirmSaveDraft() {
        ConfirmDialogFragment.show(
            this,
            getString(R.string.event_confirm_save_draft_title),
            getString(R.string.event_confirm_save_draft_dialog_message),
            getString(R.string.button_yes),
            getString(R.string.button_no),
            this,
            DRAFT_ACTION_DIALOG_KEY
        )
    }


     /**
      * Prepares the event for sending: checkbox states, a reported date-time of now when none is
      * set, a trailing Z on both date-times, and reporter, supervisor, org structure and location
      * objects built from the flat fields. Both paths then call saveNoNetEventDraft, whose
      * observer queues the upload worker; the deferred path first sets the approval status to the
      * pending string.
      */
     private fun submitEvent(isDeferredUpload: Boolean) {
        event?.hasHighPotential = findViewById<CheckBox>(R.id.highPotentialCheckBox)?.isChecked!!
        event?.hasLegalObligations = findViewById<CheckBox>(R.id.notifiableCheckBox)?.isChecked!!

      val submitDateTime =   Calendar.getInstance().time
        val dateToSend:Long = submitDateTime.time
        val dateFormat = SimpleDateFormat(EVENT_DATE_FORMATE)
         val myDate = dateFormat.format(dateToSend)
        Log.d("formate date = $myDate")

        // Example: a stored 23-character value gains a Z and becomes the 24-character UTC form. A
        // value already ending in Z is left alone, so a second submit does not add another.
        if (event?.reportedDateTime == null) event?.reportedDateTime = myDate

        if (!event?.eventDateTime?.endsWith("Z")!!)
        event?.eventDateTime = "${event?.eventDateTime}Z"
        if (!event?.reportedDateTime?.endsWith("Z")!!)
            event?.reportedDateTime = "${event?.reportedDateTime}Z"


        event?.reportedBy =
            EventReportedByDto(
                event?.reportedById,
                event?.reportedBySurname,
                event?.reportedByGivenName,
                event?.reportedByType
            )
        event?.supervisor =
            EventSupervisorDto(
                event?.supervisorId,
                event?.supervisorSurname,
                event?.supervisorGivenName,
                event?.supervisorType
            )

        // The tree selection is sent as the org structure id.
        event?.orgStructureId = event?.orgStructureRelationshipId
        event?.location =
            LocationDto(
                event?.locationDesc,
                event?.locationLatitude,
                event?.locationLongitude
            )

        if (!isDeferredUpload) {
            Toast.makeText(this, "Submitting the Event form...", Toast.LENGTH_LONG).show()
            viewModel.saveNoNetEventDraft(event!!)
        }
        else{
            event!!.approvalStatus  = resources.getString(R.string.pending_status_text_internal)
            viewModel.saveNoNetEventDraft(event!!)

        }
    }


    // Compresses each photo into the cache dir and uploads it against the submitted event, then archives the event
    private fun submitPhotos(eventSubmitResponse: EventSubmitResponseDto) {
        // For each photo, the last segment of its path names a file in the cache dir. The decoded
        // bitmap goes to BitmapUtils.compressTo with 100, and the bytes are written there. Open or
        // write errors are only printed, and the loop carries on.
        for (p in event?.photos!!) {
            android.util.Log.e("event photo", "" + p.localPath)
            if (p != null) {
                val sourceFile = Uri.parse(p.localPath)
                val imageFile = File(cacheDir, File(sourceFile.toString()).name)
                imageFile.createNewFile()
                val compressedImage = BitmapUtils.compressTo(
                    contentResolver?.openInputStream(sourceFile).use {
                        BitmapFactory.decodeStream(it)
                    },
                    100
                )
                var fo: FileOutputStream? = null
                try {
                    fo = FileOutputStream(imageFile)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                try {
                    fo?.write(compressedImage)
                    fo?.flush()
                    fo?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Each file goes out as a multipart part named image, one upload call per photo,
                // under the id from the submit response.
                val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)

                // MultipartBody.Part is used to send also the actual file name
                val body =
                    MultipartBody.Part.createFormData("image", imageFile.name.trim(), requestFile)
                viewModel.uploadEventPhoto(eventSubmitResponse.id, body)
            }
        }
        // Archiving runs once after every upload has been requested, with the same arguments as
        // the no-photo path in the submit observer.
        eventViewModel.archiveEvent(event!!, 1)
    }


    /**
     * Queues a one-time EventUploadWorker constrained to a connected network, so WorkManager holds
     * it until a connection exists. Its only input is the event's local id under
     * Constants.KEY_EVENT_INPUT.
     */
    fun setupUploadWorkerQueue(event: EventDomain){

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)

            .build()

        val intData = buildInputDataForFilter(event)
        val builder = OneTimeWorkRequestBuilder<EventUploadWorker>().setInputData(intData)
            .setConstraints(constraints)
            .build()

        WorkManager
            .getInstance(  this.applicationContext)
            .enqueue(builder)
    }


    private fun buildInputDataForFilter(event:EventDomain): Data {
        val builder = Data.Builder()
        builder.putLong(Constants.KEY_EVENT_INPUT,event.id)
        return builder.build()
    }


    // Applies the top-level field settings (event group 0) to the form: hides disabled fields,
    // renames dynamic ones and marks mandatory ones with "*" and the error colour.
    private fun setupFieldSettings(fieldSettingsDomain: List<FieldSettingsDomain>?) {
        // Only settings with eventGroupId 0 apply. Codes match ignoring case, and codes not listed
        // here are ignored. Example for Title: enabled, dynamic name Summary and mandatory give
        // the hint Summary* in the error colour, and validate then requires it. A mandatory field
        // without a dynamic name keeps its layout label and gains the star.
        fieldSettingsDomain?.forEach { settings ->
            if (settings.eventGroupId == 0) {
                when {

                    settings.code.equals("Title", ignoreCase = true) -> {
                        if (!settings.isEnable) findViewById<TextInputLayout>(R.id.titleInputLayout).visibility = View.GONE
                        else {
                            if (settings.isDynamicName) {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.titleInputLayout).hint = settings.name + "*"
                                else findViewById<TextInputLayout>(R.id.titleInputLayout).hint = settings.name
                            } else {
                                if (settings.isMandatory) findViewById<TextInputLayout>(R.id.titleInputLayout).hint =
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint.toString() + "*"
                            }
                            if (settings.isMandatory) {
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

                    // For the two checkboxes the label is the checkbox text itself, and the error
                    // colour goes on that text.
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

                    // Supervisor and Reported By hide their whole container when disabled, but the
                    // star goes on the separate label TextView that validate reads.
                    settings.code.equals("Supervisor", ignoreCase = true) -> {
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

                    // Location controls the description field and GPS Location controls the
                    // coordinate block, so each can be hidden on its own.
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

                    // Reported Date/Time can be hidden or relabelled, but validate has no check
                    // for it and no error colour is set.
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
