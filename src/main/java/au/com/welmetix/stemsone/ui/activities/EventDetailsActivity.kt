/*
 * Shows one event handed in through the intent: its title, date, status chip, approval state, text
 * fields, people, org structure path, suggested actions, record groups, location map and photo
 * thumbnails. setupViews reads the EventDomain extra and fills what it can at once. onResume then
 * asks the view models to reload the event, users, org structures and record groups. The observers
 * registered in onStart copy the results into shared fields (event, users, orgStructures,
 * rejectedByName) and redraw. A fresh event runs populateData, which builds photo placeholders
 * once and requests local photo paths; those come back through the photoPaths observer to
 * displayPhotos. The MapView receives every lifecycle call, and onMapReady marks the event's
 * coordinates.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.Activity
import android.app.ActivityOptions
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.graphics.DisplayHelper
import au.com.welmetix.stemscommon.location.LocationUtils
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.tasks.BitmapWorkerTask
import au.com.welmetix.stemscommon.ui.adapters.BullettedStringAdapter
import au.com.welmetix.stemscommon.ui.views.GalleryPhotoView
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.events.EventStatuses
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventRecordGroupsDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.EventDetailsGroupsAdapter
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Implements OnMapReadyCallback so populateLocationView can pass this activity to getMapAsync.
 * getLayout supplies the layout, and initialize receives the saved state.
 */
class EventDetailsActivity : StemsOneActivity(), OnMapReadyCallback {


    private lateinit var toolbarLayout: CollapsingToolbarLayout
    private lateinit var statusChip: Chip
    private lateinit var approvalStatusIcon: ImageView
    private lateinit var approvalTextView: TextView
    private lateinit var editEventFab: FloatingActionButton
    private lateinit var descTextView: TextView
    private lateinit var supervisorTextView: TextView
    private lateinit var reportedByTextView: TextView
    /**
     * This field and the two checkboxes are nullable, and every use goes through ?., so a layout
     * without those ids leaves them unset instead of failing.
     */
    private var orgStructureTextView: TextView? = null
    private lateinit var reportedByTypeTextView: TextView
    private lateinit var eventRecordTextView: TextView
    private var highPotentialCheckBox: CheckBox? = null
    private var notifiableCheckBox: CheckBox? = null
    private lateinit var taskDescriptionTextView: TextView
    private lateinit var optionalFreeTextView: TextView
    private lateinit var immediateActionTextView: TextView
    private lateinit var suggestedActionsListView: ListView
    private lateinit var eventGroupsListView: RecyclerView
    private lateinit var mapView: MapView
    private lateinit var locationLayout: LinearLayout
    private lateinit var locationTextView: TextView
    private lateinit var emptyLocation: LinearLayout

    /**
     * Set by populatePhotos and read with !! in displayPhotos, so photo paths must not be
     * delivered before populatePhotos has run. It holds the square side and the spacing used for
     * every thumbnail.
     */
    private var calculatedPhotosDimen: DisplayHelper.CalculatedDimen? = null

    override fun getLayout() = R.layout.activity_event_details

    /**
     * Starts as the parcelable extra and is replaced by each successful load from viewModel.event.
     * Many methods read it with !!, so onResume and onMapReady need the extra to have been
     * present.
     */
    private var event: EventDomain? = null
    /**
     * Lets populateData clear and rebuild the photo grid only once. The edit button's click resets
     * it, so the next successful event load rebuilds the grid.
     */
    private var photosLoaded: Boolean = false

    private var eventDetailsGroupsAdapter: EventDetailsGroupsAdapter? = null

    /**
     * getViews must run before mapView.onCreate because mapView is lateinit and unset until then.
     * setupViews then fills the screen from the extras.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        restoreInstanceState(savedInstanceState)
        getViews()
        mapView.onCreate(savedInstanceState)
        setupViews()
    }

    /**
     * Hides the edit button before finishAfterTransition plays the return transition. The
     * toolbar's navigation click comes through here too.
     */
    override fun onBackPressed() {
        editEventFab.visibility = View.GONE
        finishAfterTransition()
    }

    /**
     * Binds every view field. Reading any lateinit field before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun getViews() {
        toolbarLayout = findViewById(R.id.toolbarLayout)
        statusChip = findViewById(R.id.statusChip)
        approvalStatusIcon = findViewById(R.id.approvalStatusIcon)
        approvalTextView = findViewById(R.id.approvalTextView)
        editEventFab = findViewById(R.id.editEventFab)
        descTextView = findViewById(R.id.descEditText)
        supervisorTextView = findViewById(R.id.supervisorTextView)
        reportedByTextView = findViewById(R.id.reportedByTextView)
        orgStructureTextView = findViewById(R.id.orgStructureTextView)
        eventRecordTextView = findViewById(R.id.eventRecordTextView)
        highPotentialCheckBox = findViewById(R.id.highPotentialCheckBox)
        notifiableCheckBox = findViewById(R.id.notifiableCheckBox)
        taskDescriptionTextView = findViewById(R.id.eventTaskDescTextView)
        optionalFreeTextView = findViewById(R.id.eventOptionalLabelTextView)
        immediateActionTextView = findViewById(R.id.immediateActionTextView)
        suggestedActionsListView = findViewById(R.id.suggestedActionList)
        mapView = findViewById(R.id.mapView)
        locationLayout = findViewById(R.id.locationLayout)
        locationTextView = findViewById(R.id.locationTextView)
        emptyLocation = findViewById(R.id.emptyLocation)
        eventGroupsListView = findViewById(R.id.eventGroupsList)
    }

    /**
     * Sets up the collapsing toolbar, fills header fields and button visibility from the event
     * extra, and attaches the still-empty record-group list.
     */
    private fun setupViews() {
        this.applicationContext?.let {
            toolbarLayout.title = getString(R.string.title_event_details)
            val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                // The listener keeps its own state. range is read from totalScrollRange on the
                // first callback, where -1 means not yet read. isShowing limits hiding the title
                // to one change per collapse.
                private var isShowing = true
                private var range = -1
                private val showRatio = 0.2F

                // Collapsing toolbar title logic: show the title once the bar is nearly collapsed.
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    if (range == -1) {
                        range = appBarLayout.totalScrollRange
                    }
                    // With range 500 and showRatio 0.2, the title shows when 500 + offset <= 100,
                    // i.e. offset <= -400, once the bar is 80% collapsed. The show branch runs on
                    // every such offset; only the hide branch is guarded by isShowing.
                    if (range + verticalOffset <= range * showRatio) {
                        toolbarLayout.title = getString(R.string.title_event_details)
                        isShowing = true
                    } else if (isShowing) {
                        toolbarLayout.title = " "
                        isShowing = false
                    }
                }
            })



            val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener { onBackPressed() }

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
                title = getString(R.string.title_event_details)
            }

            val titleTextView = findViewById<TextView>(R.id.titleTextView)
            val dateTextView = findViewById<TextView>(R.id.dateTextView)


            // Without extras, event stays null. The list below is still set up, but onResume
            // dereferences event with !!.
            val extras = intent.extras
            if (extras != null) {
                val titleText = extras.getString(TITLE_EXTRA_KEY, null)
                event = extras.getParcelable(EVENT_EXTRA_KEY)
                titleTextView.text = titleText

                // Marks the event viewed with the value 1 and cancels the notification whose id
                // equals the event's serverId, so a notification posted under that id is cleared
                // when the screen opens.
                event?.let { event ->
                    viewModel.setEventViewed(event.serverId, 1)
                    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(event.serverId)

                    // The rejection dialog is posted 300 ms later. rejectedByName and this.event
                    // are read when the runnable runs, not when it is posted, so the name is empty
                    // unless the users observer has found a match by then.
                    if (event.approvalStatus == resources.getString(R.string.rejected_status_text_internal)) {
                        Handler().postDelayed({
                            Utils.showDialog(this,
                                getString(R.string.hazard_reject_reason_title),
                                "Message from: $rejectedByName\n\n"+this.event!!.rejectedReason
                            )
                        }, 300)


                    }
                    // The edit button shows when the session's sub equals reportedById and the
                    // approval is rejected (case-insensitive), or for any draft. Otherwise it is
                    // hidden. With no session the template yields the text "null".
                    if (event.reportedById == "${this.authProvider.getCurrentSession()?.sub}" && event.approvalStatus.equals(resources.getString(R.string.rejected_status_text_internal), false)) {
                        editEventFab.show()
                    } else if (event.approvalStatus.equals(resources.getString(R.string.draft_status_text_internal), false)) {
                        editEventFab.show()
                    } else {
                        editEventFab.hide()
                    }

                    // Parses the stored date-time with the device locale and reformats it as day,
                    // short month name, year and time. A string that does not fit the pattern
                    // makes parse throw ParseException here.
                    if (event.eventDateTime != null) {

                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:s", Locale.getDefault())
                        val d = sdf.parse(event.eventDateTime)
                        val s = SimpleDateFormat("dd MMM yyyy HH:mm a", Locale.getDefault())
                        dateTextView.text = s.format(d)
                    }

                    // Both of these draw from the extra only. populateData refreshes the text
                    // fields on later loads but does not call them again.
                    setStatus(applicationContext)
                    setApprovalStatus(applicationContext)

                    // Resetting photosLoaded makes the next successful event load rebuild the
                    // photo grid. The form activity gets the current event and the value 3.
                    editEventFab.setOnClickListener {
                        photosLoaded = false
                        EventFormEntryActivity.startActivity(this, this.event, 3)
                    }
                }


            }

            // The adapter starts empty and is filled later by populateData and by the record-group
            // observer. setHasFixedSize tells RecyclerView that item changes do not alter the
            // list's own size.
            val layoutManager = LinearLayoutManager(applicationContext)
            eventGroupsListView.setHasFixedSize(true)
            eventGroupsListView.layoutManager = layoutManager
            eventGroupsListView.addItemDecoration(StemsListDivider(this.applicationContext!!))
            setupAdapter()
            eventGroupsListView.adapter = eventDetailsGroupsAdapter
        }
    }

    /**
     * The paths are not returned here. They arrive through viewModel.photoPaths, whose observer
     * calls displayPhotos.
     */
    private fun getPhotosPaths() {
        viewModel.loadLocalPhotoPaths(this.event!!)

    }

    /**
     * Pairs each path with the placeholder at the same index in the flex layout built by
     * populatePhotos and starts one BitmapWorkerTask per view on the shared thread pool. Paths
     * beyond the number of placeholders are skipped, and a null list draws nothing.
     */
    private fun displayPhotos(paths: List<String>?) {
        if (paths != null) {
            for (path in paths) {
                Log.d("EventDetailsActivity.displayPhotos: path = $path")
            }
        }

        val imageDim = calculatedPhotosDimen!!.dimen
        val context = this
        paths?.let {
            for (i in it.indices) {
                if (i < findViewById<FlexboxLayout>(R.id.eventPhotosFlexLayout).childCount) {
                    val view = findViewById<FlexboxLayout>(R.id.eventPhotosFlexLayout).getFlexItemAt(i)
                    // The tag carries the path to onPhotoClicked. A placeholder without a tag
                    // ignores clicks.
                    view.tag = paths[i]
                    if (view is GalleryPhotoView) {
                        // Resizing happens only for non-draft events whose path does not start
                        // with "content" in any case. A draft never resizes. A submitted event
                        // resizes a file path but not a content URI.
                        val resize = this.event?.approvalStatus != getString(R.string.draft_status_text_internal) && !paths[i].startsWith("content", true)
                        BitmapWorkerTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,BitmapWorkerTask.BitmapWorkerTaskParam.make(context, paths[i],  imageDim, imageDim, false, resize))
                    }
                }
            }
        }
    }

    /**
     * The fourth argument of the click callback is ignored. Clicks go to handleItemClicked.
     */
    private fun setupAdapter() {
        eventDetailsGroupsAdapter =
            EventDetailsGroupsAdapter(arrayListOf(),
                { item, titleView, descView, _ ->
                    handleItemClicked(
                        item,
                        titleView,
                        descView
                    )
                })

    }

    private fun handleItemClicked(
        item: EventDetailsDomain,
        titleView: TextView,
        descView: TextView
    ) {
        // Opens the record form for the clicked detail's id with the current event, which is still
        // the extra if no load has finished yet.
        EventRecordFormActivity.start(this, titleView, descTextView, event, item.id)
    }

    /**
     * The first matching predicate wins, in the listed order. A statusId that matches none of them
     * shows createdStatusName. The chip colour comes from getStatusColor regardless of which name
     * is chosen.
     */
    private fun setStatus(context: Context) {

        val status = EventStatuses(context)

        val statusId = event!!.statusId

        statusChip.setTextColor(status.getStatusColor(statusId))


        statusChip.text = when {
            status.isEntryCompleted(statusId) -> status.entryCompletedStatusName
            status.isClosed(statusId) -> status.closedStatusName
            status.isInvestigationStarted(statusId) -> status.investigationStartedStatusName
            status.isInvestigationSkipped(statusId) -> status.investigationSkippedStatusName
            status.isInvestigationFinished(statusId) -> status.investigationFinishedStatusName
            else -> status.createdStatusName
        }
    }


    /**
     * Compares the approval text with the internal strings exactly, case-sensitive. A value that
     * matches none of them leaves the icon and text as the layout set them. Approved hides both
     * views but still sets the text.
     */
    private fun setApprovalStatus(context: Context) {
        event?.let { event ->

            val approval = event.approvalStatus

            when (approval) {
                context.getString(R.string.draft_status_text_internal) -> {
                    approvalStatusIcon.visibility = View.VISIBLE
                    approvalStatusIcon.setImageResource(R.drawable.ic_draft_black_24dp)
                    approvalTextView.text = context.getString(R.string.draft_filter_text)
                }
                context.getString(R.string.pending_status_text_internal) -> {
                    approvalStatusIcon.visibility = View.VISIBLE
                    approvalStatusIcon.setImageResource(R.drawable.ic_cloud_24dp)
                    approvalTextView.text = context.getString(R.string.pending_filter_text)
                }
                context.getString(R.string.submitted_status_text_internal) -> {
                    approvalStatusIcon.visibility = View.VISIBLE
                    approvalStatusIcon.setImageResource(R.drawable.ic_submitted_24dp)
                    approvalTextView.text = context.getString(R.string.submitted_filter_text)
                }
                context.getString(R.string.approved_status_text_internal) -> {
                    approvalStatusIcon.visibility = View.GONE
                    approvalTextView.visibility = View.GONE
                    approvalTextView.text = context.getString(R.string.approved_filter_text)
                }
                context.getString(R.string.rejected_status_text_internal) -> {
                    approvalStatusIcon.visibility = View.VISIBLE
                    approvalStatusIcon.setImageResource(R.drawable.ic_rejected_24dp)
                    approvalTextView.text = context.getString(R.string.rejected_filter_text)

                }
            }
        }
    }

    /**
     * Runs on every successful event load and redraws every field except the status chip and
     * approval views.
     */
    private fun populateData() {
        event?.let { event ->
            if (event.approvalStatus == resources.getString(R.string.pending_status_text_internal)) {
                editEventFab.hide()
            }

            val titleTextView = findViewById<TextView>(R.id.titleTextView)

            titleTextView.text = event.title
            descTextView.text = event.description
            // A null given name or surname is printed as the text "null" by these string
            // templates.
            supervisorTextView.text = "${event.supervisorGivenName} ${event.supervisorSurname}"
            reportedByTextView.text = "${event.reportedByGivenName} ${event.reportedBySurname}"
            taskDescriptionTextView.text = event.task
            optionalFreeTextView.text = event.unplannedEvent
            eventRecordTextView.text = event.eventRecord
            immediateActionTextView.text = event.immediateAction
            locationTextView.text = event.locationDesc

            eventDetailsGroupsAdapter!!.setItems(event.eventDetails)

            // Each load sets the checkboxes, so a flag cleared by an edit is cleared here too.
            highPotentialCheckBox?.isChecked = event.hasHighPotential

            notifiableCheckBox?.isChecked = event.hasLegalObligations

            // The adapter is attached only when there are actions. The list height is then set
            // from its children after the adapter is in place. Without actions an earlier list is
            // taken away.
            if (event.suggestedActions.count() > 0) {
                val adapter =
                    BullettedStringAdapter(this, event.suggestedActions.map { it.action.orEmpty() })
                suggestedActionsListView.adapter = adapter
                Utils.setListViewHeightBasedOnChildren(suggestedActionsListView)
            } else {
                suggestedActionsListView.adapter = null
                suggestedActionsListView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            populateLocationView()

            // The grid is cleared and rebuilt only once. Later loads leave the thumbnails alone
            // until the edit click resets the flag.
            if (!photosLoaded) {
                photosLoaded = true
                val flexBoxLayout = findViewById<FlexboxLayout>(R.id.eventPhotosFlexLayout)
                flexBoxLayout.removeAllViews()
                populatePhotos()
            }
        }
    }

    /**
     * The section shows when the description is non-empty or both coordinates are non-zero; each
     * part then decides its own visibility. A coordinate of exactly 0.0 counts as absent: latitude
     * 0.0 with longitude 151.2 shows no map. Each load with coordinates calls getMapAsync again,
     * which leads to another onMapReady.
     */
    private fun populateLocationView() {
        event?.let { event ->
            val locationDesc = event.locationDesc
            val locationLatitude = event.locationLatitude
            val locationLongitude = event.locationLongitude


              if ( (locationDesc!= null && locationDesc.isNotEmpty()) || (locationLatitude != 0.0 && locationLongitude != 0.0) ) {
                  locationLayout.visibility = View.VISIBLE
                  emptyLocation.visibility = View.GONE
                  if (locationDesc!= null && locationDesc.isNotEmpty()) {
                      locationTextView.visibility = View.VISIBLE
                      locationTextView.text = locationDesc
                  } else {
                      locationTextView.visibility = View.GONE
                  }
                  if (locationLatitude != 0.0 && locationLongitude != 0.0) {
                      mapView.visibility = View.VISIBLE
                      mapView.getMapAsync(this)
                  } else {
                      mapView.visibility = View.GONE
                  }

            } else  {
                  locationLayout.visibility = View.GONE
                  emptyLocation.visibility = View.VISIBLE
              }
        }
    }

    /**
     * isFilesProvider is true for every approval status other than draft (case-insensitive), and
     * also when event is null, because a null receiver compared with a non-null string gives
     * false.
     */
    private val onPhotoClicked: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {

            val isFilesProvider =
                !this@EventDetailsActivity.event?.approvalStatus.equals(
                    resources?.getString(R.string.draft_status_text_internal),
                    true
                )

            if (v != null && v.tag != null) {
                PhotoViewerActivity.showWithTransition(this@EventDetailsActivity, v.tag.toString(), v as ImageView, isFilesProvider)
            }
        }
    }

    /**
     * Computes the thumbnail size, adds one loading placeholder per entry in event.photos with top
     * and left margins equal to the spacing, and then requests the paths. With no photos, no
     * placeholders are added and no paths are requested, so displayPhotos is not triggered from
     * here.
     */
    private fun populatePhotos() {
        val context = this
        val displayHelper = DisplayHelper(context)
        calculatedPhotosDimen = displayHelper.calculateSquaredListItemWidth(100F, 2, R.dimen.activity_spacing)
        calculatedPhotosDimen?.let { calculatedDimen ->
            if (this.event != null) {


                    this.event!!.photos.let {
                        if (it.size > 0) {
                            val spacing = calculatedDimen.spacingBetween
                            val imageDim = calculatedDimen.dimen

                            for (i in it.indices) {
                                val imageView = GalleryPhotoView(context)
                                val layoutParams = ViewGroup.MarginLayoutParams(imageDim, imageDim)
                                layoutParams.setMargins(spacing, spacing, 0, 0)
                                imageView.layoutParams = layoutParams
                                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                imageView.background = ColorDrawable(ContextCompat.getColor(context, R.color.colorBackgroundAlt))
                                imageView.setOnClickListener(onPhotoClicked)
                                imageView.setLoading(true)
                                findViewById<FlexboxLayout>(R.id.eventPhotosFlexLayout).addView(imageView)
                            }
                            getPhotosPaths()
                        }
                    }

            }
        }
    }


    /**
     * users, rejectedByName and orgStructures are filled by the observers in onStart.
     * rejectedByName is read only by the rejection dialog.
     */
    private var users = ArrayList<UserDomain>()
    private var rejectedByName = ""
    private var orgStructures = ArrayList<OrgStructureDomain>()
    /**
     * Called from both the event observer and the org structure observer, so whichever result
     * arrives second fills in the path. If no structure matches, the previous text stays.
     */
    private fun populateOrgStructure() {
        event?.let { event ->
            val selectedOrgStructure = orgStructures.firstOrNull { it.serverId == event.orgStructureRelationshipId }
            selectedOrgStructure?.let {
                orgStructureTextView?.text = it.orgStructurePath
            }
        }

    }

    /**
     * Koin resolves these delegates lazily, on first access. The view models are tied to this
     * activity.
     */
    private val viewModel: EventDetailsViewModel by viewModel()
    private val authProvider: AuthenticationProvider by inject()
    private val usersViewModel: UsersViewModel by viewModel()
    private val eventFormViewModel : EventFormViewModel by viewModel()


    /**
     * Each observer is removed before it is added again, so repeated onStart calls do not stack
     * observers on the same LiveData. The event observer ignores the LOADING and ERROR states.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
        viewModel.event.removeObservers(this)
        viewModel.event.observe(
            this,
            Observer { it: ViewModelStatus<EventDomain> ->
                when (it.status) {
                    Status.SUCCESS -> {
                        this.event = it.data
                        // The record groups may have been loaded first: their names go on the
                        // fresh details too.
                        eventFormViewModel.eventRecordGroups.value?.data?.forEach { group ->
                            event?.eventDetails?.filter { details -> details.eventGroupId == group.groupId }?.forEach { details -> details.formName = group.name }
                        }
                        populateData()
                        populateOrgStructure()
                    }
                    Status.LOADING -> {}
                    Status.ERROR -> {}
                }
            }
        )

        viewModel.orgStructures.removeObservers(this)
        viewModel.orgStructures.observe(
            this,
            Observer { status: ViewModelStatus<List<OrgStructureDomain>> ->
                when (status.status) {
                    Status.SUCCESS -> {
                        Log.d("EventDetailsActivity.onStart: received ${status.data?.size} items")
                        // The cast requires the view model to deliver an ArrayList. Any other List
                        // type throws ClassCastException here.
                        orgStructures = status.data as ArrayList<OrgStructureDomain>
                        populateOrgStructure()
                    }
                    Status.ERROR -> {
                        Log.d("EventDetailsActivity.onStart: org structures error")
                    }
                    else -> {}
                }

            }
        )

        usersViewModel.users.removeObservers(this)
        usersViewModel.users.observe(this, Observer { status ->
            when (status.status) {
                Status.SUCCESS -> {
                    Log.d("EventRecordForm.observeUserViewModel: observer users success = ${status.data?.size}")
                    users.clear()
                    users.addAll(status.data ?: ArrayList())
                    if (users.isNotEmpty()) {
                        // Compares each user's user_id with processedBy as text and keeps the
                        // first match's name. With no match, the previous value stays.
                        users.filter { it.user_id == "${event?.processedBy}" }.let {
                            if (it.isNotEmpty()) {
                                rejectedByName = "${it[0].givenName} ${it[0].surname}"
                            }

                        }
                    }

                }

                else -> {}
            }
        })

        viewModel.photoPaths.removeObservers(this)
        viewModel.photoPaths.observe(
            this,
            Observer { it: ViewModelStatus<List<String>> ->
                when (it.status) {
                    Status.SUCCESS -> {
                        Log.d("EventDetailsActivity.onStart: photos loaded")
                        // The data is the list of local paths requested by getPhotosPaths.
                        displayPhotos(it.data)
                    }
                    Status.ERROR -> {
                        Log.d("EventDetailsActivity.onStart: photos load error, error = ${it.error}")

                    }
                    else -> {}
                }
            }
        )

        eventFormViewModel.eventRecordGroups.removeObservers(this)
        eventFormViewModel.eventRecordGroups.observe(this, Observer {
            when(it.status) {
                Status.SUCCESS -> {
                    val eventRecordGroups = it.data ?: ArrayList<EventRecordGroupsDomain>()
                    val groups = ArrayList(eventRecordGroups)
                    // The details are changed in place on the current event; a later event load
                    // takes the names from this list too.
                    event!!.eventDetails.forEachIndexed { index, eventDetailsDomain ->
                        groups.forEach {
                            if (it.groupId == eventDetailsDomain.eventGroupId) {
                                event!!.eventDetails[index].formName = it.name
                            }
                        }
                    }
                    // Replaces the adapter's items with the same details list, now carrying form
                    // names.
                    eventDetailsGroupsAdapter?.setItems(event!!.eventDetails)
                }
                else -> {

                }
            }
        })
    }

    /**
     * Starts all four loads on every resume. Results come back only through the observers set up
     * in onStart. The event id and record id come from event, so a missing extra throws here.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
        this.usersViewModel.loadUsers()
        this.viewModel.loadEvent(this.event!!.id)
        this.viewModel.loadOrgStructures()
        this.eventFormViewModel.loadEventRecordGroups(this.event!!.eventRecordId)
    }

    /**
     * Empty: nothing is restored from the bundle here. Only the MapView receives saved state,
     * through onCreate.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // mapView is lateinit, so this check avoids an UninitializedPropertyAccessException if
        // state is saved before getViews has run.
        if (::mapView.isInitialized){
            mapView.onSaveInstanceState(outState)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    /**
     * Reads the coordinates from the current event when the callback fires, places a marker there
     * and animates the camera to the default zoom from LocationUtils.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val lat = event!!.locationLatitude
        val lng = event!!.locationLongitude
        val siteLatLng = LatLng(lat, lng)
        googleMap.addMarker(MarkerOptions().position(siteLatLng))
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(siteLatLng).zoom(LocationUtils.DEFAULT_MAP_ZOOM_LEVEL).build()))
    }


    /**
     * Extra keys written by start. setupViews reads the title and event keys.
     */
    companion object {

        const val TITLE_EXTRA_KEY = "EventDetailsActivity.title"
        private const val DESCRIPTION_EXTRA_KEY = "EventDetailsActivity.description"
        private const val STATUS_EXTRA_KEY = "EventDetailsActivity.status"
        const val EVENT_EXTRA_KEY= "EventDetailsActivity.event"

        @JvmStatic
        fun start(activity: Activity, titleTextView: TextView, descTextView: TextView, statusChip: Chip, approvalStatusImageView: ImageView, event: EventDomain) {
            val intent = Intent(activity, EventDetailsActivity::class.java).apply {

                putExtra(TITLE_EXTRA_KEY, titleTextView.text.toString())
                putExtra(DESCRIPTION_EXTRA_KEY, descTextView.text.toString())
                putExtra(STATUS_EXTRA_KEY, statusChip.text.toString())
                putExtra(EVENT_EXTRA_KEY, event)
            }

            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(
                activity,
                Pair.create(titleTextView as View, activity.getString(R.string.transition_name_event_title)),
                Pair.create(descTextView as View, activity.getString(R.string.transition_name_event_description)),
                Pair.create(approvalStatusImageView as View, activity.getString(R.string.transition_name_event_approval_status)),
                Pair.create(statusChip as View, activity.getString(R.string.transition_name_event_status))
            ).toBundle())
        }

    }

}
