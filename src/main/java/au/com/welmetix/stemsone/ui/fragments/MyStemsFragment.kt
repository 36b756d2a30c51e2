/*
 * Shows the signed-in user's own hazards and events in one swipeable list, with navigation tiles
 * for hazards, events and actions that carry badge counts. LiveData observers registered in
 * onStart feed the list and badges, while onResume chooses which view-model loads to trigger; the
 * tile clicks record which tile was chosen, and onResume reads that choice. The hazard and event
 * observers each cache their filtered list in a field and rebuild the merged list from both
 * caches, so whichever arrives second produces the full combined list. Swiping a row either
 * archives a draft or puts the row back, and the archiving fields carry that swipe through to the
 * snackbar undo, the dialog callbacks and onSwipeReverted.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.events.EventFilter
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.DashboardDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity
import au.com.welmetix.stemsone.ui.activities.MyHazardsEventsActivity
import au.com.welmetix.stemsone.ui.activities.StemsOneActivity
import au.com.welmetix.stemsone.ui.adapters.MyStemsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.MyStemsDateInterface
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemsone.views.SwipeHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class MyStemsFragment : StemsFragment(FragmentIdentifiers.MY_STEMS), SwipeHandler.SwipeHandlerListener, ConfirmDialogListener {

    companion object {
        /**
         * Stores the three flags in the arguments bundle so that onResume can read them after
         * recreation; the no-argument overload below leaves arguments null, and onResume then
         * takes the non-per-status branch.
         */
        fun newInstance(perStatus: Boolean, localStatus: String, isUserSpecific: Boolean): MyStemsFragment =
            MyStemsFragment().apply {
                arguments = bundleOf( ARGUMENT_PER_STATUS to perStatus,
                        ARGUMENT_LOCAL_STATUS to localStatus,
                        ARGUMENT_USER_SPECIFIC to isUserSpecific
                )
            }

        fun newInstance(): MyStemsFragment = MyStemsFragment()

        private const val ARGUMENT_PER_STATUS = "HazardsFragment.ARGUMENT_PER_STATUS"
        private const val ARGUMENT_LOCAL_STATUS = "HazardsFragment.ARGUMENT_LOCAL_STATUS"
        private const val ARGUMENT_USER_SPECIFIC = "HazardsFragment.ARGUMENT_USER_SPECIFIC"
        private const val EVENT_FILTER_STATE_KEY = "HazardsFragment.HAZARD_FILTER_STATE_KEY"
        private const val EVENT_DATE_STATE_KEY = "HazardsFragment.HAZARD_DATE_STATE_KEY"


        /**
         * Tile identifiers passed to MyHazardsEventsActivity.startActivity so the opened screen
         * knows which list it shows.
         */
        const val HAZARDS_TILE = 1
        const val EVENTS_TILE = 2
        const val ACTIONS_TILE = 3
        const val TRAINING_TILE = 4
    }

    /**
     * Built in onCreateView or restoreState; onResume calls isEmpty on it through a non-null
     * assertion, so it must be set before the first resume.
     */
    private var filter: EventFilter? = null
    private lateinit var rootView: RelativeLayout
    private var searchTextView: EditText? = null
    private var datesFilterButton: MaterialButton? = null
    private var filterIcon: ImageView? = null
    private var subtitleTextView: TextView? = null
    private var subtitleLayout: LinearLayout? = null
    private var loadingLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    private var eventsList : RecyclerView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var adapter: MyStemsAdapter? = null
    private var approvalChipGroup : ChipGroup? = null
    /**
     * Only one of archivingEvent and archivingHazard is non-null after a swipe; both are cleared
     * at the start of each onSwiped.
     */
    private var archivingEvent: EventDomain? = null
    private var archivingHazard: HazardDomain? = null
    private var myStemsNavigationContainer: LinearLayout? = null
    private var myHazardsTile: RelativeLayout? = null
    private var myEventsTile: RelativeLayout? = null
    private var myActionsTile: RelativeLayout? = null
    private var clearFiltersButton: ImageView? = null
    /**
     * Adapter position of the row being swiped, or -1 when no swipe is pending; reverting and the
     * dialog's negative button only reinsert a row when this is above -1, and both reset it to -1
     * afterwards.
     */
    private var archivingPosition = -1
    private var isHazardsLoaded = false
    private var isEventsLoaded = false
    /**
     * Set by the hazard and event tile clicks; onResume uses it to choose between loading hazards
     * and loading events.
     */
    private var isHazardTileClicked = false
    private var users: ArrayList<UserDomain> = arrayListOf()
    /**
     * Keeps the last resolved sender name across swipes, so a later lookup that finds no matching
     * user reuses the earlier name.
     */
    private var rejectedByName = ""
    private var mergedList: List<Any> = arrayListOf()
    /**
     * Latest events and hazards reported by the current user, each replaced by its own observer
     * and read by the other observer when merging.
     */
    private var usersEvents: List<EventDomain> = arrayListOf()
    private var usersHazards: List<HazardDomain> = arrayListOf()
    private var hazardBadgeCountTextView : TextView? = null
    private var eventBadgeCountTextView: TextView? = null
    private var actionBadgeCountTextView: TextView? = null

    /**
     * View models come from Koin scoped to this fragment, and the authentication provider is
     * injected; its current session's sub identifies the signed-in user throughout.
     */
    private val hazardsViewModel: HazardsViewModel by viewModel()
    private val eventViewModel: EventViewModel by viewModel()
    private val authProvider: AuthenticationProvider by inject()
    private val usersViewModel: UsersViewModel by viewModel()
    private val dashboardViewModel: DashboardViewModel by viewModel()
    private val actionViewModel: ActionsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_my_stems, container, false) as RelativeLayout

        // Only sets the title while attached to a context; views must be found before setupViews
        // wires their listeners.
        context?.let { setTitle(it.getString(R.string.title_my_stems)) }

        getViews()

        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        } else {
            // A fresh filter is created here and in restoreState; onResume relies on filter being
            // non-null.
            filter = EventFilter()
        }

        setupViews()

        return rootView
    }

    /**
     * Always starts with a new empty filter, whatever the saved bundle contains.
     */
    private fun restoreState(savedState: Bundle) { filter = EventFilter() }

    override fun onSwipeStateChanged(isSwiping: Boolean) {
    }

    /**
     * Runs when ItemTouchHelper reports a completed swipe; it returns without changes if the
     * fragment is detached.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
        val context = context ?: return

        archivingEvent = null
        archivingHazard = null
        // Example: swiping row 3 records 3 here, removes that item from the adapter, and later
        // reverts reinsert it at 3.
        archivingPosition = viewHolder.adapterPosition

        // Events and hazards are handled the same way, with only the view model and the message
        // strings changing.
        if (adapter!!.getItem(archivingPosition) is EventDomain) {
            archivingEvent = adapter!!.getItem(archivingPosition) as EventDomain
            adapter!!.removeItem(archivingPosition)

            //Check if the status is Draft, then only allow user to swipe the events
            if (!archivingEvent?.approvalStatus?.equals(getString(R.string.draft_status_text_internal))!!) {
                // Reverting here reinserts the row, calls archiveEvent with 0 and resets
                // archivingPosition to -1, so a rejected event's dialog that follows finds no
                // pending swipe when its negative button is pressed.
                onSwipeReverted(viewHolder)
                Toast.makeText(context, getString(R.string.event_swipe_deletion_criteria), Toast.LENGTH_LONG).show()
            }
                // A rejected event shows its rejection reason after being put back. The sender
                // name comes from users matching processedBy; if none matches, rejectedByName
                // keeps the value from an earlier lookup.
                if (archivingEvent!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)) {
                    //Check if the status is Rejected, then show rejection reason
                    if (users.isNotEmpty()){
                        // Matches the event's processedBy, converted to a string, against each
                        // user's user_id; the users list is filled by the users view model, so it
                        // is empty until that load has finished.
                        val filteredList = users.filter { it.user_id == archivingEvent!!.processedBy.toString() }
                        if (filteredList.isNotEmpty())
                            rejectedByName = "${filteredList[0].givenName} ${filteredList[0].surname}"
                    }
                    val message = "Message from: $rejectedByName\n\n"
                    // The dialog gets an empty negative-button label and this fragment as its
                    // listener, so its callbacks arrive in onPositiveButtonClicked and
                    // onNegativeButtonClicked.
                    ConfirmDialogFragment.show(activity as AppCompatActivity, getString(R.string.hazard_reject_reason_title), message+archivingEvent!!.rejectedReason,  getString(R.string.button_ok_text), "", this, "")
                }
            // Only drafts are archived; because every non-draft row was already reverted above,
            // only draft rows stay out of the list.
            if (archivingEvent?.approvalStatus == getString(R.string.draft_status_text_internal)) {
                //First mark it as archived
                archivingEvent?.let { event -> eventViewModel.archiveEvent(event,1) }

                // The snackbar is anchored to the coordinator view; its action calls
                // onSwipeReverted, which puts the row back at archivingPosition and calls
                // archiveEvent with 0 instead of the 1 used here.
                val snackbar = Snackbar
                        .make(view!!.findViewById<RelativeLayout>(R.id.mystems_coordinator), context.getString(R.string.event_archived_message), Snackbar.LENGTH_LONG)
                        .setAction("", object : View.OnClickListener{
                            override fun onClick(v: View) {
                                onSwipeReverted(viewHolder)
                            }
                        })
                snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                snackbar.show()
            }
        } else if (adapter!!.getItem(archivingPosition) is HazardDomain) {
            // Hazard path: the same steps as the event path, using hazardsViewModel and the hazard
            // message strings.
            archivingHazard = adapter!!.getItem(archivingPosition) as HazardDomain
            adapter!!.removeItem(archivingPosition)

            //Check if the status is Draft, then only allow user to swipe the hazards
            if (!archivingHazard?.approvalStatus?.equals(getString(R.string.draft_status_text_internal))!!) {
                // Reverting here also resets archivingPosition, so a later dialog cancel does not
                // insert the hazard a second time.
                onSwipeReverted(viewHolder)
                Toast.makeText(context, getString(R.string.hazard_swipe_deletion_criteria), Toast.LENGTH_LONG).show()
            }
                if (archivingHazard!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)) {
                    //Check if the status is Rejected, then show rejection reason
                    if (users.isNotEmpty()){
                        // processedBy is compared as a string against user_id; with no match the
                        // message uses whatever rejectedByName held before.
                        val filteredList = users.filter { it.user_id == archivingHazard!!.processedBy.toString() }
                        if (filteredList.isNotEmpty())
                            rejectedByName = "${filteredList[0].givenName} ${filteredList[0].surname}"
                    }
                    val message = "Message from: $rejectedByName\n\n"
                    ConfirmDialogFragment.show(activity as AppCompatActivity, getString(R.string.hazard_reject_reason_title), message+archivingHazard!!.rejectedReason,  getString(R.string.button_ok_text), "", this, "")
                }

            // Only draft hazards reach archiving; the rejected dialog above can appear for a row
            // that has already been put back.
            if (archivingHazard?.approvalStatus == getString(R.string.draft_status_text_internal)) {
                //First mark it as archived
                archivingHazard?.let { hazard ->  hazardsViewModel.archiveHazard(hazard,1) }

                // Tapping the snackbar action calls onSwipeReverted, which reinserts the hazard
                // and calls archiveHazard with 0.
                val snackbar = Snackbar
                        .make(view!!.findViewById<RelativeLayout>(R.id.mystems_coordinator), context.getString(R.string.hazard_archived_message), Snackbar.LENGTH_LONG)
                        .setAction("", object : View.OnClickListener{
                            override fun onClick(v: View) {
                                onSwipeReverted(viewHolder)
                            }
                        })
                snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
                snackbar.show()
            }
        }

    }

    /**
     * Reinserts whichever item is pending at its old position and calls the view model with 0; the
     * -1 check stops a second revert of the same swipe from inserting the row again.
     */
    override fun onSwipeReverted(viewHolder: RecyclerView.ViewHolder) {
        if (archivingEvent != null && archivingPosition > -1) {
            adapter!!.addItem(archivingPosition, archivingEvent!!)
            eventViewModel.archiveEvent(archivingEvent!!,0)
        }
        if (archivingHazard != null && archivingPosition > -1) {
            adapter!!.addItem(archivingPosition, archivingHazard!!)
            hazardsViewModel.archiveHazard(archivingHazard!!,0)
        }
        archivingPosition = -1
    }

    /**
     * Lists are only loaded when the tile container is hidden and the filter is empty; the users,
     * dashboard and actions loads run on every resume.
     */
    override fun onResume() {
        super.onResume()

        if (myStemsNavigationContainer?.visibility == View.GONE) {
            if (filter?.isEmpty()!!) {
                val args = arguments
                // Example: with per-status true and the events tile last chosen, this branch loads
                // events for the stored status, runs the three shared loads and returns, so they
                // are not issued a second time at the end.
                if (args != null && args.getBoolean(ARGUMENT_PER_STATUS)) {
                    // A per-status fragment is expected to carry a status string; a missing one
                    // throws here.
                    val localizedStatus = args.getString(ARGUMENT_LOCAL_STATUS)!!
                    if (isHazardTileClicked) {
                        hazardsViewModel.loadHazardsPerStatus(localizedStatus)
                        usersViewModel.loadUsers()
                        dashboardViewModel.loadDashboardData()
                        actionViewModel.loadActions()
                        return
                    }
                    else {
                        eventViewModel.loadEventsPerStatus(localizedStatus)
                        usersViewModel.loadUsers()
                        dashboardViewModel.loadDashboardData()
                        actionViewModel.loadActions()
                        return
                    }

                } else if (isHazardTileClicked) {
                    hazardsViewModel.loadHazards()
                }
                else {
                    eventViewModel.loadEvents()
                }
            }

        }
        // Reached when the tiles are showing, when the filter is not empty, or after the
        // non-per-status list load.
        usersViewModel.loadUsers()
        dashboardViewModel.loadDashboardData()
        actionViewModel.loadActions()

    }


    /**
     * Each observer is removed before it is re-added, so repeated onStart calls do not stack
     * duplicate observers; the dashboard observer is tied to the fragment itself and the others to
     * the view lifecycle.
     */
    override fun onStart() {
        super.onStart()

        dashboardViewModel.dashboardData.removeObservers(this)
        dashboardViewModel.dashboardData.observe(this, Observer<ViewModelStatus<DashboardDomain>>{
            status ->
            if (status.status == Status.SUCCESS) {
                // A count above zero shows the number on the hazard badge; zero makes it
                // INVISIBLE, so it keeps its space in the tile layout.
                if (status.data!!.rejectedHazardCountDomain > 0) {
                    hazardBadgeCountTextView?.visibility = View.VISIBLE
                    hazardBadgeCountTextView?.text = status.data?.rejectedHazardCountDomain.toString()
                }
                else {
                    hazardBadgeCountTextView?.visibility = View.INVISIBLE
                }

                if (status.data!!.rejectedEventCountDomain > 0) {
                    eventBadgeCountTextView?.visibility = View.VISIBLE
                    eventBadgeCountTextView?.text = status.data?.rejectedEventCountDomain.toString()
                }
                else {
                    eventBadgeCountTextView?.visibility = View.INVISIBLE
                }

            } else if (status.status == Status.ERROR ) {

            }
        })

        actionViewModel.actions.removeObservers(viewLifecycleOwner)
        // Builds the action badge from three separate checks, so one action can add more than one
        // to the count.
        actionViewModel.actions.observe(viewLifecycleOwner, Observer<ViewModelStatus<List<ActionDomain>>> {
            status ->
            if (status.status == Status.SUCCESS) {
                if (status.data != null) {
                    Log.d("MyStemsFragment.onStart: received ${status.data?.size} actions")

                    val actionDomains = status.data!! as ArrayList<ActionDomain>

                    var count = 0
                    //Check if Action needs to reply on the Open status
                    for (actionDomain in actionDomains) {
                        // Only actions that have logs are examined; the first log's userToReplyId
                        // is compared with the current session's sub.
                        if (actionDomain.logs.isNotEmpty()) {
                            val userToReplyId = actionDomain.logs[0].userToReplyId
                            val sessionInfoDomain = authProvider.getCurrentSession()
                            val id = sessionInfoDomain?.sub
                            val communications = actionDomain.communications
                            //Count it if the user has to reply, or if the last communication has not been read
                            if (userToReplyId == id || (!communications.isNullOrEmpty() && communications[communications.size - 1].readDate == null)) {
                                // Closed is matched case-sensitively against the string resource
                                // here, but case-insensitively in the due-today loop below.
                                if (!actionDomain.status?.equals(activity?.resources?.getString(R.string.action_status_closed))!!)
                                    count++
                            }
                        }
                    }

                    //Check if Action is due today
                    var longDueDate = 0L
                    // Today's midnight in local time, to millisecond precision, is the only value
                    // that counts as due today.
                    val calendar = Calendar.getInstance()
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                    val date = calendar.time
                    val todayLongDate = date.time


                    for (actionDomain in actionDomains) {
                        if (!actionDomain.status.equals(activity?.resources?.getString(R.string.action_status_closed), true)) {
                            if (actionDomain.dueDate != null) {
                                try {
                                    // The due date is parsed with no time-zone suffix in the local
                                    // zone, so only a due time of exactly 00:00:00 today equals
                                    // todayLongDate; a due time of 09:30:00 today does not match.
                                    val dueDate =
                                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(actionDomain.dueDate)
                                    longDueDate = dueDate.time
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }

                            }
                            if (longDueDate == todayLongDate)
                                count++
                        }
                        // Overdue is checked outside the closed test and without a null check on
                        // status, so any action with status Overdue in any letter case adds one.
                        if (actionDomain.status?.equals("Overdue", true)!!)
                            count++
                    }

                    // A count of zero hides the badge with INVISIBLE, so the tile layout keeps its
                    // space.
                    if (count > 0){
                        actionBadgeCountTextView?.text = count.toString()
                        actionBadgeCountTextView?.visibility = View.VISIBLE
                    }
                    else
                        actionBadgeCountTextView?.visibility = View.INVISIBLE


                }
            } else if (status.status == Status.ERROR){

            }
        })

        eventViewModel.events.removeObservers(viewLifecycleOwner)
        eventViewModel.events.observe(viewLifecycleOwner, Observer<ViewModelStatus<List<EventDomain>>> {
            status -> if (status.status == Status.SUCCESS) {

            // Any successful result stops the refresh indicator, even when the data turns out to
            // be null.
            swipeLayout?.isRefreshing = false

            val eventDomains = status.data

            if (eventDomains != null) {
                // Keeps only events whose reportedById equals the session sub as a string; with no
                // session that string is "null".
                usersEvents = eventDomains.filter { it -> it.reportedById ==  authProvider.getCurrentSession()?.sub.toString() }

                for (eventDomain in usersEvents) {
                    // Both date fields are parsed in local time; sorting uses the reported time
                    // when it is present and the event time otherwise.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    if (eventDomain.reportedDateTime != null) {
                        val date = dateFormat.parse(eventDomain.reportedDateTime!!)
                        eventDomain.longDate = date.time
                    } else {
                        val date = dateFormat.parse(eventDomain.eventDateTime!!)
                        eventDomain.longDate = date.time
                    }
                }

                if (usersEvents.isNotEmpty()) {
                    // Both lists share MyStemsDateInterface, so they merge into one list sorted
                    // newest first by longDate.
                    val mergedList: MutableList<MyStemsDateInterface> = (usersEvents + usersHazards).sortedByDescending { it.longDate }.toMutableList()

                    /// Move the Draft item at 0th index
                    val draftSet = mergedList.filter { it.approvalStatus == "Draft" }
                    mergedList.removeAll(draftSet)
                    mergedList.addAll(0, draftSet)

                    /// Move the Rejected item at 0th index
                    val rejectedSet = mergedList.filter { it.approvalStatus == "Rejected" && !it.isViewed }
                    mergedList.removeAll(rejectedSet)
                    mergedList.addAll(0, rejectedSet)

                    adapter?.addItems(mergedList)
                }

                isEventsLoaded = true

                Log.d("MyStemsFragment.onStart: received ${status.data?.size} events")
            }
        } else if (status.status == Status.ERROR){
            Log.d("MyStemsFragment.onStart: error = ${status.error}")
        }
        })

        hazardsViewModel.hazards.removeObservers(viewLifecycleOwner)
        // Mirrors the event observer: it filters hazards to the current user and merges them with
        // the cached usersEvents.
        hazardsViewModel.hazards.observe(viewLifecycleOwner, Observer<ViewModelStatus<List<HazardDomain>>> {
            status -> if (status.status == Status.SUCCESS) {

            swipeLayout?.isRefreshing = false

            val hazardDomains = status.data

            if (hazardDomains != null) {
                // Hazards compare reportedBy with the session sub; events use reportedById.
                usersHazards = hazardDomains.filter { it -> it.reportedBy ==  authProvider.getCurrentSession()?.sub.toString() }

                for (hazardDomain in usersHazards) {
                    // A processed date of 0 means the hazard has not been processed, so its own
                    // date is used for sorting.
                    if (hazardDomain.dateProcessed != 0L) {
                        hazardDomain.longDate = hazardDomain.dateProcessed
                    } else {
                        hazardDomain.longDate = hazardDomain.date
                    }
                }

            // The merge runs only when this user has hazards; with none, the adapter keeps the
            // list built by the event observer.
            if (usersHazards.isNotEmpty()) {
                val mergedList: MutableList<MyStemsDateInterface> = (usersEvents + usersHazards).sortedByDescending { it.longDate }.toMutableList()

                /// Move the Draft item at 0th index
                val draftSet = mergedList.filter { it.approvalStatus == "Draft" }
                mergedList.removeAll(draftSet)
                mergedList.addAll(0, draftSet)

                /// Move the Rejected item at 0th index
                val rejectedSet = mergedList.filter { it.approvalStatus == "Rejected" && !it.isViewed }
                mergedList.removeAll(rejectedSet)
                mergedList.addAll(0, rejectedSet)

                adapter?.addItems(mergedList)
            }

                Log.d("MyStemsFragment.onStart: received ${status.data?.size} hazards")

            }

            // Set on any successful result, including one whose data is null.
            isHazardsLoaded = true

        } else if (status.status == Status.ERROR){
            Log.d("MyStemsFragment.onStart: error = ${status.error}")
        }
        })

    }

    /**
     * Stops the refresh indicator and returns early on a null list; a non-null list is logged by
     * size before the badge counts are fetched.
     */
    private fun setEvents(events: List<EventDomain>?) {
        swipeLayout!!.isRefreshing = false

        if (events == null) {
            Utils.Log("MyStemsFragment.setEvents: events was NULL")
            return
        }
        Utils.Log("MyStemsFragment.setEvents: events.size() = %d", events.size)

        fetchBadgeCounts()

    }

    /**
     * Every lookup is nullable, so a view missing from the layout leaves its field null;
     * pull-to-refresh is disabled right away.
     */
    private fun getViews() {
        myStemsNavigationContainer = rootView.findViewById(R.id.myStemsNavigationContainer)
        myHazardsTile = rootView.findViewById(R.id.myHazardsTile)
        myEventsTile = rootView.findViewById(R.id.myEventsTile)
        myActionsTile = rootView.findViewById(R.id.myActionsTile)
        datesFilterButton = rootView.findViewById(R.id.datesFilterButton)
        filterIcon = rootView.findViewById(R.id.ivSeachFilter)
        subtitleTextView = rootView.findViewById(R.id.subtitleTextView)
        swipeLayout = rootView.findViewById(R.id.swipeLayout)
        subtitleLayout = rootView.findViewById(R.id.subtitleLayout)
        searchTextView = rootView.findViewById(R.id.searchTextView)
        approvalChipGroup = rootView.findViewById(R.id.approvalChipGroup)
        clearFiltersButton = rootView.findViewById(R.id.clearFiltersButton)
        contentLayout = rootView.findViewById(R.id.contentLayout)
        hazardBadgeCountTextView = rootView.findViewById(R.id.tvHazardsTileBadgeCount)
        eventBadgeCountTextView = rootView.findViewById(R.id.tvEventsTileBadgeCount)
        actionBadgeCountTextView = rootView.findViewById(R.id.tvActionsTileBadgeCount)
        swipeLayout?.isEnabled = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu before inflating so items from the host activity do not appear beside
        // the events menu.
        menu.clear()
        inflater.inflate(R.menu.events_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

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

    private fun setupViews() {
        val context = context ?: return

        // Each tile records which list was chosen before opening its activity, so the next
        // onResume loads the matching list.
        myHazardsTile?.setOnClickListener {
            isHazardTileClicked = true
            MyHazardsEventsActivity.startActivity(activity as StemsOneActivity, HAZARDS_TILE)
        }

        myEventsTile?.setOnClickListener {
            isHazardTileClicked = false
            MyHazardsEventsActivity.startActivity(activity as StemsOneActivity, EVENTS_TILE)
        }

        myActionsTile?.setOnClickListener {
            MyActionsActivity.startActivity(activity as StemsOneActivity)
        }

        setupDateFilter()


        //UI interactions and status filter callbacks
        searchTextView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        approvalChipGroup!!.setOnCheckedChangeListener { _, _ -> }

        // Resets the search text, the date button label and the checked chip in one tap.
        clearFiltersButton!!.setOnClickListener {
            searchTextView!!.setText(null)
            datesFilterButton!!.text = null
            approvalChipGroup!!.clearCheck()
        }

        swipeLayout!!.setColorSchemeResources(R.color.colorPrimaryLight,
                R.color.colorPrimary,
                R.color.colorPrimaryDark)

        swipeLayout!!.setOnRefreshListener {
            syncEvents()
        }

        swipeLayout!!.isNestedScrollingEnabled = false

        // These three views are looked up inside the swipe layout rather than the root.
        loadingLayout = swipeLayout!!.findViewById(R.id.loadingLayout)
        emptyLayout = swipeLayout!!.findViewById(R.id.emptyLayout)
        eventsList = swipeLayout!!.findViewById(R.id.eventsList)
        eventsList!!.setNestedScrollingEnabled(true)

        val layoutManager = LinearLayoutManager(context)
        eventsList!!.setHasFixedSize(true)
        eventsList!!.setLayoutManager(layoutManager)
        eventsList!!.visibility = View.VISIBLE

        loadingLayout!!.visibility = View.GONE

        eventsList!!.addItemDecoration(StemsListDivider(context))

        // The adapter must exist before it is assigned; if the fragment has no activity,
        // setupAdapter leaves it null.
        setupAdapter()
        eventsList!!.adapter = adapter

        val swipeHandler = SwipeHandler(context, 48, 48)
        swipeHandler.setListener(this)

        // Attaching the handler routes completed swipes on the list to onSwiped and reverts to
        // onSwipeReverted through this fragment as listener.
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(eventsList)

    }

    private fun setupDateFilter() {
        datesFilterButton!!.setOnClickListener { }

    }

    /**
     * Returns early without an activity, which leaves adapter null and makes the non-null
     * assertions in the swipe callbacks throw.
     */
    private fun setupAdapter() {
        val activity = activity ?: return

        adapter = MyStemsAdapter(activity as AppCompatActivity)

    }

    override fun onPositiveButtonClicked(action: String?) {
    }

    /**
     * Cancelling the dialog puts back any pending item in the same way as onSwipeReverted; after a
     * revert has already run, archivingPosition is -1 and nothing is inserted.
     */
    override fun onNegativeButtonClicked(action: String?) {
        if (archivingEvent != null && archivingPosition > -1) {
            adapter!!.addItem(archivingPosition, archivingEvent!!)
            eventViewModel.archiveEvent(archivingEvent!!,0)
        }
        if (archivingHazard != null && archivingPosition > -1) {
            adapter!!.addItem(archivingPosition, archivingHazard!!)
            hazardsViewModel.archiveHazard(archivingHazard!!,0)
        }
        archivingPosition = -1
    }

}
