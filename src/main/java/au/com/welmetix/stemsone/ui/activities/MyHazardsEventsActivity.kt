/*
 * Shows the signed-in user's own hazards and events in one swipeable list, opened for either the
 * hazards or the events tile. The tile from the intent picks the toolbar title and which view
 * model is reloaded in onResume, while the two observers set in onStart filter each list by the
 * session's sub, stamp a longDate on each item, and merge the latest events and hazards into one
 * ordered list for the adapter. A swipe removes the row and remembers it in archivingEvent or
 * archivingHazard plus archivingPosition. Drafts are archived with flag 1; other items are put
 * back, and rejected ones show the rejection reason in a ConfirmDialogFragment.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.events.EventFilter
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.MyStemsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.fragments.MyStemsFragment
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.MyStemsDateInterface
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemsone.views.SwipeHandler

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import java.text.SimpleDateFormat

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Acts as the SwipeHandler listener for row swipes and as the ConfirmDialogListener for the
 * rejection-reason dialog, so both paths share the archiving fields below.
 */
class MyHazardsEventsActivity : StemsOneActivity(), SwipeHandler.SwipeHandlerListener, ConfirmDialogListener {

    private val hazardsViewModel: HazardsViewModel by viewModel()
    private val eventViewModel: EventViewModel by viewModel()
    private val authProvider: AuthenticationProvider  by inject()
    private val usersViewModel: UsersViewModel by viewModel()

    private lateinit var eventsList: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var loadingLayout: LinearLayout

    /**
     * Both paths through initialize set a fresh EventFilter, so the filter!! in onResume relies on
     * initialize having run first.
     */
    private var filter: EventFilter? = null
    private var adapter: MyStemsAdapter? = null

    /**
     * Only one of archivingEvent and archivingHazard is set per swipe; onSwiped clears both before
     * picking, so a revert restores only the current swipe's item.
     */
    private var archivingEvent: EventDomain? = null
    private var archivingHazard: HazardDomain? = null
    /**
     * -1 means no removed row is waiting to be put back; onSwipeReverted and
     * onNegativeButtonClicked both reset it to -1.
     */
    private var archivingPosition = -1

    /**
     * Looked up by user_id against an item's processedBy to build the name shown in the rejection
     * dialog.
     */
    private var users: ArrayList<UserDomain> = arrayListOf()
    /**
     * Not reset between swipes, so if no user matches, the name from an earlier swipe, or the
     * empty string, is shown.
     */
    private var rejectedByName: String = ""

    private var isEventsLoaded = false
    private var isHazardsLoaded = false

    /**
     * The latest filtered lists are cached so each observer can merge its own new list with the
     * other's last one.
     */
    private var usersEvents: List<EventDomain> = arrayListOf()
    private var usersHazards: List<HazardDomain> = arrayListOf()
    /**
     * True when the intent asked for the hazards tile or gave no tile; it selects the title and
     * which list onResume loads.
     */
    private var isHazardTileClicked: Boolean = false

    override fun getLayout(): Int = R.layout.activity_my_hazards

    override fun initialize(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        } else {
            filter = EventFilter()
        }

        // readIntent must run before setupViews, because setupViews reads isHazardTileClicked to
        // choose the toolbar title.
        readIntent()
        setupViews()

    }

    /**
     * A missing MY_STEMS_TILE_KEY extra defaults to HAZARDS_TILE, so any other tile value means
     * the events screen.
     */
    private fun readIntent() {
        intent?.let {
            isHazardTileClicked =
                intent.getIntExtra(BundleKeys.MY_STEMS_TILE_KEY, MyStemsFragment.HAZARDS_TILE) == MyStemsFragment.HAZARDS_TILE
        }
    }

    /**
     * The saved Bundle is not read; the filter starts fresh, as it does on a first launch.
     */
    private fun restoreState(savedState: Bundle) {
        filter = EventFilter()
    }

    /**
     * Runs on every return to the screen, so the list is reloaded each time the filter reports
     * empty; users are always reloaded.
     */
    override fun onResume() {
        super.onResume()
        if (filter!!.isEmpty()) {
            if (isHazardTileClicked) {
                hazardsViewModel.loadHazards()
            } else {
                eventViewModel.loadEvents()
            }
        }
        usersViewModel.loadUsers()
    }

    override fun onStart() {
        super.onStart()
        // Observing with this activity as owner ties delivery to its lifecycle. The observer added
        // by an earlier onStart is removed first.
        eventViewModel.events.removeObservers(this)
        eventViewModel.events.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
                    it.data?.let { eventsList ->
                        usersEvents =
                            eventsList.filter { it.reportedById == authProvider.getCurrentSession()?.sub.toString() }
                        // Parsed in the device's default time zone; a string not in this pattern
                        // makes parse throw ParseException and stops the rest of the observer.
                        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        // longDate is the sort key: reportedDateTime when present, otherwise
                        // eventDateTime, which must then be non-null.
                        usersEvents.forEach { event ->
                            event.reportedDateTime?.let {
                                val dateLong = formatter.parse(it)
                                event.longDate = dateLong.time
                            } ?: kotlin.run {
                                val dateLong = formatter.parse(event.eventDateTime!!)
                                event.longDate = dateLong.time
                            }
                        }
                        if (usersEvents.isNotEmpty()) {
                            // Merged with the hazards list from the last hazards callback, which
                            // stays empty if hazards have not arrived yet.
                            val usersJobs: List<MyStemsDateInterface> = usersEvents + usersHazards
                            // Example: B Rejected unviewed t9, C Approved t7, A Draft t5, D Draft
                            // t3 sort to B,C,A,D; drafts to the front give A,D,B,C; unviewed
                            // rejected to the front give B,A,D,C.
                            val sortedJobs =
                                usersJobs.sortedByDescending { it.longDate }
                                    .toMutableList()
                            // Drafts go first, then unviewed rejected items above them
                            val mutableListDraft =
                                sortedJobs.filter { it.approvalStatus == "Draft" }
                            // remove drops the first equal element, and addAll at index 0 keeps
                            // the group's own newest-first order.
                            mutableListDraft.forEach { job -> sortedJobs.remove(job) }
                            sortedJobs.addAll(0, mutableListDraft)
                            val mutableListRejected =
                                sortedJobs.filter { it.approvalStatus == "Rejected" && !it.isViewed }
                            mutableListRejected.forEach { job -> sortedJobs.remove(job) }
                            sortedJobs.addAll(0, mutableListRejected)
                            // When the filtered events list is empty, the adapter is left as it is
                            // rather than being sent the hazards alone.
                            adapter?.addItems(sortedJobs)
                        }
                        // Set only when data is non-null, while isHazardsLoaded below is set on
                        // any success.
                        isEventsLoaded = true
                        Log.d("MyStemsFragment.onStart: received ${it.data!!.size} events")
                    }
                }

                Status.ERROR -> Log.d("MyStemsFragment.onStart: error = ${it.error}")

                else -> {}
            }

        })

        hazardsViewModel.hazards.removeObservers(this)
        hazardsViewModel.hazards.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
                    it.data?.let { hazardsList ->
                        usersHazards =
                            hazardsList.filter { it.reportedBy == authProvider.getCurrentSession()?.sub.toString() }
                        // A non-zero dateProcessed wins over the hazard's date, so processed
                        // hazards sort by processing time.
                        usersHazards.forEach { hazard ->
                            if (hazard.dateProcessed != 0L) {
                                hazard.longDate = hazard.dateProcessed
                            } else {
                                hazard.longDate = hazard.date
                            }
                        }
                        // Builds the same merged order as the events observer, so whichever list
                        // arrives last decides what the adapter shows.
                        if (usersHazards.isNotEmpty()) {
                            val usersJobs: List<MyStemsDateInterface> = usersEvents + usersHazards
                            val sortedJobs =
                                usersJobs.sortedByDescending { it.longDate }
                                    .toMutableList()
                            // Drafts go first, then unviewed rejected items above them
                            val mutableListDraft =
                                sortedJobs.filter { it.approvalStatus == "Draft" }
                            mutableListDraft.forEach { job -> sortedJobs.remove(job) }
                            sortedJobs.addAll(0, mutableListDraft)
                            val mutableListRejected =
                                sortedJobs.filter { it.approvalStatus == "Rejected" && !it.isViewed }
                            mutableListRejected.forEach { job -> sortedJobs.remove(job) }
                            sortedJobs.addAll(0, mutableListRejected)
                            adapter?.addItems(sortedJobs)
                        }
                        Log.d("MyStemsFragment.onStart: received ${it.data!!.size} hazards")
                    }
                    isHazardsLoaded = true
                }

                Status.ERROR -> {
                    Log.d("MyStemsFragment.onStart: error = ${it.error}")
                }

                else -> {}
            }
        })
    }

    private fun setupDateFilter() {
    }

    /**
     * Consumes the refresh menu item by returning true; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.refresh_menu -> {
                syncEvents()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun syncEvents() {
    }

    /**
     * Removes the swiped row first, then either archives it (drafts) or puts it straight back
     * (anything else), and for rejected items also opens the reason dialog.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
        archivingEvent = null
        archivingHazard = null
        // Saved so the row can be re-inserted at the same index on revert or on the dialog's
        // negative button.
        archivingPosition = viewHolder.adapterPosition

        adapter!!.let {
            if (it.getItem(archivingPosition) is EventDomain) {
                archivingEvent = adapter?.getItem(archivingPosition) as EventDomain
                it.removeItem(archivingPosition)
                var isDraft = false
                archivingEvent?.let {
                    // Compared against the internal draft string resource; a null approvalStatus
                    // throws here.
                    isDraft = it.approvalStatus!! == getString(R.string.draft_status_text_internal)
                }
                // onSwipeReverted re-inserts the row at once, calls archiveEvent with 0 and resets
                // archivingPosition to -1, so a later negative dialog button will not insert it
                // again.
                if (!isDraft) {
                    onSwipeReverted(viewHolder)

                    Toast.makeText(
                        this, getString(R.string.event_swipe_deletion_criteria),
                        Toast.LENGTH_LONG
                    ).show()
                }
                    //Show rejected reason
                    if (archivingEvent!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)
                    ) {
                        // Builds the sender name from the first user whose user_id equals
                        // processedBy as text; with no users or no match, rejectedByName keeps its
                        // previous value.
                        if (users.isNotEmpty()) {
                            val user =
                                users.filter { it.user_id == archivingEvent!!.processedBy.toString() }
                            if (user.isNotEmpty()) {
                                rejectedByName = "${user[0].givenName} ${user[0].surname}"
                            }
                        }
                        // The dialog gets the empty string for its negative text and empty action
                        // text, and this activity as listener.
                        ConfirmDialogFragment.show(
                            this,
                            getString(R.string.hazard_reject_reason_title),
                            "Message from: $rejectedByName\n\n" + archivingEvent!!.rejectedReason,
                            getString(R.string.button_ok_text),
                            "",
                            this, "")
                    }
                // A draft stays out of the list and is archived with flag 1; the snackbar action
                // calls onSwipeReverted, which re-inserts it and sends flag 0.
                if (isDraft) {
                    archivingEvent?.run { eventViewModel.archiveEvent(this, 1) }

                    val snackbar = Snackbar.make(
                        findViewById<RelativeLayout>(R.id.mystems_coordinator),
                        getString(R.string.event_archived_message),
                        Snackbar.LENGTH_LONG).setAction(""){
                        onSwipeReverted(viewHolder)
                    }
                    snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                        }
                    })
                    snackbar.show()
                }

            } else if (it.getItem(archivingPosition) is HazardDomain) {
                // Mirrors the event branch with the hazard view model, string resources and
                // archive calls.
                archivingHazard = adapter?.getItem(archivingPosition) as HazardDomain
                it.removeItem(archivingPosition)
                var isDraft = false
                archivingHazard?.let {
                    isDraft = it.approvalStatus!! == getString(R.string.draft_status_text_internal)
                }
                // As for events, a non-draft hazard is put back immediately, archived with 0, and
                // archivingPosition becomes -1.
                if (!isDraft) {
                    onSwipeReverted(viewHolder)

                    Toast.makeText(
                        this, getString(R.string.hazard_swipe_deletion_criteria),
                        Toast.LENGTH_LONG
                    ).show()
                }
                    //Show rejected reason
                    if (archivingHazard!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)
                    ) {
                        if (users.isNotEmpty()) {
                            val user =
                                users.filter { it.user_id == archivingHazard!!.processedBy.toString() }
                            if (user.isNotEmpty()) {
                                rejectedByName = "${user[0].givenName} ${user[0].surname}"
                            }
                        }
                        ConfirmDialogFragment.show(
                            this,
                            getString(R.string.hazard_reject_reason_title),
                            "Message from: $rejectedByName\n\n" + archivingHazard!!.rejectedReason,
                            getString(R.string.button_ok_text),
                            "",
                            this, "")
                    }
                // Draft hazards are archived with flag 1 until the snackbar action reverses it.
                if (isDraft) {
                    archivingHazard?.run { hazardsViewModel.archiveHazard(this, 1) }

                    val snackbar = Snackbar.make(
                        findViewById<RelativeLayout>(R.id.mystems_coordinator),
                        getString(R.string.hazard_archived_message),
                        Snackbar.LENGTH_LONG).setAction(""){
                        onSwipeReverted(viewHolder)
                    }
                    snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                        }
                    })
                    snackbar.show()
                }

            }
        }

    }

    override fun onSwipeStateChanged(isSwiping: Boolean) {

    }

    /**
     * Re-inserts whichever swiped item is remembered at its saved index and calls archive with 0;
     * archivingPosition must still be above -1, so a second revert inserts nothing.
     */
    override fun onSwipeReverted(viewHolder: RecyclerView.ViewHolder) {
        archivingEvent?.let {
            if (archivingPosition > -1) {
                adapter!!.addItem(archivingPosition, it)
                eventViewModel.archiveEvent(it, 0)
            }
        }
        archivingHazard?.let {
            if (archivingPosition > -1) {
                adapter!!.addItem(archivingPosition, it)
                hazardsViewModel.archiveHazard(it, 0)
            }
        }

        archivingPosition = -1
    }

    /**
     * Stops the refresh spinner and logs the list size, or logs and returns when the list is null.
     */
    private fun setEvents(events: List<EventDomain>?) {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        swipeRefreshLayout.isRefreshing = false

        if (events == null) {
            Utils.Log("MyStemsFragment.setEvents: events was NULL")
            return
        }

        Utils.Log("MyStemsFragment.setEvents: events.size() = %d", events.size)
    }

    /**
     * Wires the toolbar, the swipe-refresh container, the RecyclerView and its adapter, then
     * attaches the swipe handler.
     */
    private fun setupViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_include_id)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            if (isHazardTileClicked) {
                it.title = getString(R.string.title_my_hazards)
            } else {
                it.title = getString(R.string.title_my_events)
            }
        }

        // The pull gesture is switched off, so the listener set below runs syncEvents only if the
        // layout is enabled again elsewhere.
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isEnabled = false
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setColorSchemeResources(
            R.color.colorPrimaryLight, R.color.colorPrimary, R.color.colorPrimaryDark
        )

        findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener { syncEvents() }
        findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isNestedScrollingEnabled = false
        // The loading, empty and list views are looked up inside the swipe-refresh layout; the
        // loading view is hidden and the list shown straight away.
        loadingLayout = findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            .findViewById<LinearLayout>(R.id.loadingLayout)
        emptyLayout = findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            .findViewById<LinearLayout>(R.id.emptyLayout)
        eventsList = findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
            .findViewById<RecyclerView>(R.id.eventsList)
        eventsList.isNestedScrollingEnabled = true
        val manager = LinearLayoutManager(this)
        eventsList.setHasFixedSize(true)
        eventsList.layoutManager = manager
        eventsList.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        eventsList.addItemDecoration(StemsListDivider(this))
        // The adapter must exist before data arrives, because both observers call
        // adapter?.addItems and skip silently while it is null.
        adapter = MyStemsAdapter(this)

        eventsList.adapter = adapter
        val swipeHandler = SwipeHandler(this, 48, 48)
        swipeHandler.setListener(this)
        // ItemTouchHelper turns swipe gestures on eventsList into calls to onSwiped on this
        // activity through the listener set above.
        ItemTouchHelper(swipeHandler).attachToRecyclerView(eventsList)

    }

    companion object {
        @JvmOverloads
        fun startActivity(activity: AppCompatActivity, tileNumber: Int = MyStemsFragment.HAZARDS_TILE) {
            val intent = Intent(activity, MyHazardsEventsActivity::class.java)
            intent.putExtra(BundleKeys.MY_STEMS_TILE_KEY, tileNumber)
            activity.startActivity(intent)
        }
    }

    override fun onPositiveButtonClicked(action: String?) {
    }

    /**
     * Puts the remembered row back and sends archive flag 0, but only while archivingPosition is
     * still above -1.
     */
    override fun onNegativeButtonClicked(action: String?) {
        archivingEvent?.let {
            if (archivingPosition > -1) {
                adapter!!.addItem(archivingPosition, it)
                eventViewModel.archiveEvent(it, 0)
            }
        }

        archivingHazard?.let {
            if (archivingPosition > -1) {
                adapter!!.addItem(archivingPosition, it)
                hazardsViewModel.archiveHazard(it, 0)
            }
        }

        // Clearing the position keeps a later revert or dialog callback from inserting the same
        // item twice.
        archivingPosition = -1
    }



}
