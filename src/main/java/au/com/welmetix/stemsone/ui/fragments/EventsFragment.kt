/*
 * Shows a list of events in a RecyclerView, with pull-to-refresh syncing, swipe-to-archive for
 * drafts and a local title search. onCreateView inflates and wires the views and sets up the
 * EventFilter, either restored or new. onStart attaches observers to the event and user view
 * models, and onResume starts the loads. Each successful event result goes through setEvents,
 * which switches between the loading, empty and list layouts and may narrow the list to the
 * current session user's events before passing it to EventsAdapter. filteredForms keeps the list
 * the search box filters from, and archivingEvent and archivingPosition hold a swiped row so it
 * can be put back.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcelable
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
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.events.EventFilter
import au.com.welmetix.stemsone.business.events.EventsLoaderService
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.activities.EventFormEntryActivity
import au.com.welmetix.stemsone.ui.adapters.EventsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemsone.views.SwipeHandler
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the SwipeHandler listener for row swipes and as the ConfirmDialogListener for the
 * rejection-reason dialog that a swipe can open.
 */
class EventsFragment : StemsFragment(FragmentIdentifiers.EVENTS), SwipeHandler.SwipeHandlerListener, ConfirmDialogListener {
    private val authProvider: AuthenticationProvider by inject()
    private val usersViewModel: UsersViewModel by viewModel()
    private val viewModel: EventViewModel by viewModel()

    private var adapter: EventsAdapter? = null
    private var approvalChipGroup: ChipGroup? = null
    /**
     * The event removed by the last swipe, kept so it can be reinserted at archivingPosition.
     */
    private var archivingEvent: EventDomain? = null
    /**
     * A value of -1 means no swiped row is waiting to be restored; each reinsertion path resets it
     * to -1 so the same row is not inserted twice.
     */
    private var archivingPosition: Int = -1
    private var clearFiltersButton: ImageView? = null
    private var contentLayout: LinearLayout? = null
    private var datesFilterButton: MaterialButton? = null
    private var emptyLayout: LinearLayout? = null
    private var eventsList: RecyclerView? = null
    private var fabNewEvent: FloatingActionButton? = null
    private var filter: EventFilter? = null
    /**
     * Source list for the local title search; the events observer sets it, and setEvents replaces
     * it when the list is narrowed to the user's own events.
     */
    private var filteredForms: MutableList<EventDomain>? = null
    private var filterIcon: ImageView? = null
    private var loadingLayout: LinearLayout? = null
    private var rootView: CoordinatorLayout? = null
    private var searchTextView: EditText? = null
    private var subtitleLayout: LinearLayout? = null
    private var subtitleTextView: TextView? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    /**
     * Filled asynchronously by loadUser; until it arrives, setEvents applies no role-based
     * restriction.
     */
    private var user: UserModel? = null
    /**
     * Replaced in place by the users observer; onSwiped looks up the user who processed a rejected
     * event here.
     */
    private var users: ArrayList<UserDomain> = arrayListOf()
    /**
     * Assigned only when a matching user is found, so otherwise it keeps its earlier value, which
     * is empty at first.
     */
    private var rejectedByName = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needed so that onCreateOptionsMenu is called and the refresh item appears.
        setHasOptionsMenu(true)
        rootView = inflater.inflate(R.layout.fragment_events, container, false) as CoordinatorLayout
        context?.let {
            setTitle(it.getString(R.string.title_events))
        }
        // Must run before restoreState, which writes to datesFilterButton.
        getViews()
        if (savedInstanceState != null)
            restoreState(savedInstanceState)
        else
            filter = EventFilter()

        // Runs after filter is set, once every view reference from getViews is available.
        setupViews()

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // Clearing the search box fires its onTextChanged; an empty query matches every event with
        // a non-empty title.
        val localSearchText: EditText = requireView().findViewById(R.id.localSearchTextView)
        localSearchText.text.clear()

        loadUser()

        // Loads from the view model only while the filter has no criteria; the arguments from
        // newInstance choose between a per-status load and a full load.
        if(filter?.isEmpty()!!) {
            if (arguments != null) {
                val isPerStatus = arguments?.getBoolean(ARGUMENT_PER_STATUS)
                if (isPerStatus == true) {
                    val status = arguments?.getString(ARGUMENT_LOCAL_STATUS)
                    viewModel.loadEventsPerStatus(status!!)
                } else {
                    viewModel.loadEvents()
                }
            } else {
                viewModel.loadEvents()
            }
        }

        // Users are reloaded on every resume, whatever the filter holds.
        usersViewModel.loadUsers()
    }

    override fun onStart() {
        super.onStart()

        // Observe ViewModel events
        viewModel.events.removeObservers(viewLifecycleOwner)
        // Removing observers first stops repeated onStart calls from stacking duplicate observers
        // on the same LiveData.
        viewModel.events.observe(viewLifecycleOwner, Observer { status ->
            when {
                status.status == Status.SUCCESS -> {
                    swipeLayout?.isRefreshing = false
                    status.data?.let {
                        // Keeps the received list; setEvents narrows it to the user's own events
                        // when restricted. The local search filters from this list.
                        filteredForms = it as MutableList<EventDomain>
                        setEvents(it)
                        Log.d("EventsFragment.onStart: received ${it.size} events")
                    } ?: run {
                        Toast.makeText(context, R.string.no_data_available, Toast.LENGTH_LONG).show()
                    }
                }

                // With a network, the spinner is stopped and a generic error is shown; without
                // one, a message appears only if a refresh was running, so background load
                // failures offline stay silent.
                status.status == Status.ERROR -> {
                    Log.d("EventsFragment.onStart: error = ${status.error}")
                    if(ConnectivityHelper.isNetworkAvailable(context)) {
                        swipeLayout?.isRefreshing = false
                        Toast.makeText(context, R.string.generic_error_description, Toast.LENGTH_LONG).show()
                    } else if(swipeLayout?.isRefreshing!!) {
                        swipeLayout?.isRefreshing = false
                        Toast.makeText(context, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                    }
                }
            }

        })

        usersViewModel.users.removeObservers(this)
        // Observed with the fragment's own lifecycle rather than the view's; null data clears the
        // list.
        usersViewModel.users.observe(this, Observer { viewModelStatus ->

            if(viewModelStatus.status == Status.SUCCESS) {
                Log.d("EventRecordForm.observeUserViewModel: observer users success = ${viewModelStatus.data?.size}")
                this.users.clear()
                this.users.addAll(viewModelStatus.data ?: arrayListOf())
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears existing entries so that only the items from events_menu are shown.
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

    override fun onPositiveButtonClicked(action: String?) {
    }

    /**
     * The date button text defaults to the select-dates label when no text was saved, and a
     * missing filter falls back to an empty EventFilter.
     */
    private fun restoreState(savedState: Bundle) {
        val dateText = savedState.getString(EVENT_DATE_STATE_KEY, getString(R.string.button_text_select_dates))
        filter = savedState.getParcelable(EVENT_FILTER_STATE_KEY)
        datesFilterButton!!.text = dateText

        if(filter == null) {
            filter = EventFilter()
        }
    }

    /**
     * The row is removed from the adapter at once. A non-draft is put straight back with an
     * explanation; if it is rejected, a dialog also shows who processed it and the reason. Only a
     * draft is archived. Example: swiping a rejected event reinserts it, sets archivingPosition to
     * -1 and opens the dialog, so a later onNegativeButtonClicked does not insert it again.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
        val ctx = context ?: return

        archivingPosition = viewHolder.adapterPosition
        archivingEvent = adapter!!.getEvent(archivingPosition)
        adapter!!.removeItem(archivingPosition)

        // Compares against the internal draft status string from resources, not the displayed
        // text.
        if (!archivingEvent?.approvalStatus?.equals(getString(R.string.draft_status_text_internal))!!) {
            // Not a draft, so can't be deleted
            onSwipeReverted(viewHolder)

            Toast.makeText(ctx, getString(R.string.event_swipe_deletion_criteria), Toast.LENGTH_LONG).show()

        }

            if(archivingEvent!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)) {

                if(users.isNotEmpty()) {
                    // Matches the event's processedBy value, as a string, against each user's
                    // user_id.
                    val reporter = users.filter { it.user_id == archivingEvent!!.processedBy.toString() }

                    if(reporter.isNotEmpty()) {
                        rejectedByName = "${reporter[0].givenName} ${reporter[0].surname}"
                    }
                }
                // The dialog body is this header, a blank line, then the event's rejectedReason.
                val dialogMessage = "Message from: $rejectedByName\n\n"

                // This fragment is passed as the listener, so the dialog's buttons call back into
                // onPositiveButtonClicked and onNegativeButtonClicked.
                ConfirmDialogFragment.show(activity as AppCompatActivity,
                        getString(R.string.hazard_reject_reason_title),
                        dialogMessage + archivingEvent!!.rejectedReason,
                        getString(R.string.button_ok_text), "",
                        this, "")
            }

        if (archivingEvent?.approvalStatus == getString(R.string.draft_status_text_internal)) {
            // Finally archive the event
            archivingEvent?.let {
                // The archive request is sent immediately; the snackbar action only puts the row
                // back in the adapter through onSwipeReverted.
                viewModel.archiveEvent(it, 1)
            }

            // Notify the user about the archiving and provide means to revert it
            val snackbar = Snackbar.make(fabNewEvent!!, ctx.getString(R.string.event_archived_message), Snackbar.LENGTH_LONG)
                    .setAction("") { onSwipeReverted(viewHolder) }
            snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {})
            snackbar.show()
        }
    }

    override fun onNegativeButtonClicked(action: String?) {
        if (archivingEvent != null && archivingPosition > -1) {
            // Puts the event back at the position it was swiped from.
            adapter!!.addItem(archivingPosition, archivingEvent!!)
        }
        archivingPosition = -1
    }

    override fun onSwipeReverted(viewHolder: RecyclerView.ViewHolder) {
        if (archivingEvent != null && archivingPosition > -1) {
            // Same reinsertion as onNegativeButtonClicked; both reset the position so only one of
            // them restores the row.
            adapter!!.addItem(archivingPosition, archivingEvent!!)
        }
        archivingPosition = -1
    }

    override fun onSwipeStateChanged(isSwiping: Boolean) {
        // Disables pull-to-refresh while a row is being swiped, so the swipe gesture cannot start
        // a refresh.
        swipeLayout?.isEnabled = !isSwiping
    }

    private fun syncEvents() {
        // The spinner is stopped later, when the events observer handles a success or error
        // result.
        swipeLayout?.isRefreshing = true

        // A data sync is requested only while the filter has no criteria.
        if(filter?.isEmpty()!!) {
            viewModel.syncData()
        }
    }

    /**
     * Stops the spinner, shows the empty layout or the list depending on whether the received list
     * is empty, then picks which events reach the adapter.
     */
    private fun setEvents(events: List<EventDomain>?) {
        swipeLayout!!.isRefreshing = false

        if (events == null) {
            Utils.Log("EventsFragment.setEvents: events was NULL")
            return
        }
        Utils.Log("EventsFragment.setEvents: events.size() = %d", events.size)

        if (events.isEmpty()) {
            loadingLayout!!.visibility = View.GONE
            eventsList!!.visibility = View.GONE
            emptyLayout!!.visibility = View.VISIBLE
        } else {
            loadingLayout!!.visibility = View.GONE
            eventsList!!.visibility = View.VISIBLE
            emptyLayout!!.visibility = View.GONE
        }

        // Check the argument
        var isRestricted = false

        // A user-specific fragment always shows only the events reported by the current session's
        // subject and skips the role check.
        if (arguments != null) {
            val isUserSpecific = arguments?.getBoolean(ARGUMENT_USER_SPECIFIC)
            if (isUserSpecific == true) {
                val filtered = events.filter { it.reportedById == authProvider.currentSession?.sub.toString() }
                filteredForms = filtered.toMutableList()
                adapter!!.setEvents(filtered.toMutableList())
                return
            }
        }

        if (user != null) {
            // isRestricted takes isMobileOnly from the last role whose customerId matches the
            // session's companyId. Example: roles (X, true) then (X, false) for company X give
            // false.
            if (user?.roles?.isNotEmpty()!!) {
                user?.roles!!.forEach { role ->
                    if(role.customerId == authProvider.currentSession?.companyId) {
                        isRestricted = role.isMobileOnly
                    }
                }
            }
        }

        if(isRestricted) {
            val filtered = events.filter { it.reportedById == authProvider.currentSession?.sub.toString() }
            filteredForms = filtered.toMutableList()
            adapter!!.setEvents(filtered.toMutableList())
        } else {
            // In the unrestricted case filteredForms already holds this same list from the
            // observer.
            adapter!!.setEvents(events)
        }
    }

    /**
     * Looks up only the views placed directly in the root layout; the list-related views are found
     * inside swipeLayout in setupViews.
     */
    private fun getViews() {
        datesFilterButton = rootView!!.findViewById(R.id.datesFilterButton)
        filterIcon = rootView!!.findViewById(R.id.filterIcon)
        subtitleTextView = rootView!!.findViewById(R.id.subtitleTextView)
        swipeLayout = rootView!!.findViewById(R.id.swipeLayout)
        fabNewEvent = rootView!!.findViewById(R.id.fabNewEvent)
        subtitleLayout = rootView!!.findViewById(R.id.subtitleLayout)
        searchTextView = rootView!!.findViewById(R.id.searchTextView)
        approvalChipGroup = rootView!!.findViewById(R.id.approvalChipGroup)
        clearFiltersButton = rootView!!.findViewById(R.id.clearFiltersButton)
        contentLayout = rootView!!.findViewById(R.id.contentLayout)
    }

    private fun setupViews() {
        // Without a context no listener, adapter or list setup takes place.
        val ctx = context ?: return

        fabNewEvent!!.setOnClickListener {
            val activity = activity
            // The event form is opened only when the host is an AppCompatActivity.
            if (activity is AppCompatActivity) {
                EventFormEntryActivity.startActivity(activity)
            }
        }
        subtitleLayout!!.setOnClickListener {
            toggleFilters()
        }

        setupBottomSheet()
        setupDateFilter()
        searchTextView!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        approvalChipGroup!!.setOnCheckedChangeListener { _, _ -> }
        clearFiltersButton!!.setOnClickListener {
            // Resets the search text, the date button label and the approval chips.
            searchTextView!!.setText(null as String?)
            datesFilterButton!!.text = null
            approvalChipGroup!!.clearCheck()
        }

        swipeLayout!!.setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimary, R.color.colorPrimaryDark)
        swipeLayout!!.setOnRefreshListener { syncEvents() }
        // Nested scrolling is turned off on the refresh layout and on for the list inside it.
        swipeLayout!!.isNestedScrollingEnabled = false
        loadingLayout = swipeLayout!!.findViewById(R.id.loadingLayout)
        emptyLayout = swipeLayout!!.findViewById(R.id.emptyLayout)
        eventsList = swipeLayout!!.findViewById(R.id.eventsList)
        eventsList!!.isNestedScrollingEnabled = true
        val layoutManager = LinearLayoutManager(context)
        eventsList!!.setHasFixedSize(true)
        eventsList!!.layoutManager = layoutManager
        if (context != null) {
            eventsList!!.addItemDecoration(StemsListDivider(context!!))
        }
        // The adapter must exist before it is set on the list; without an activity it stays null.
        setupAdapter()
        eventsList?.adapter = adapter

        // SwipeHandler reports swipes and swipe-state changes back to this fragment through
        // setListener.
        val itemTouchHelper = ItemTouchHelper(SwipeHandler(ctx,
                ItemTouchHelper.START or ItemTouchHelper.END,
                ItemTouchHelper.START or ItemTouchHelper.END).apply {
            setListener(this@EventsFragment)
        })
        itemTouchHelper.attachToRecyclerView(eventsList)

        val localSearch: EditText? = rootView?.findViewById(R.id.localSearchTextView)
        localSearch?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Filters filteredForms by case-insensitive title match and skips events with null or
            // empty titles; an empty source list leaves the adapter unchanged. Example: "fire"
            // matches "Fire drill" and "Bonfire".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(adapter != null) {
                    if(filteredForms?.isEmpty() == false) {
                        adapter?.setEvents(filteredForms?.filter { it.title.let { string -> !string.isNullOrEmpty() && string.contains(s!!, true) } }?.toMutableList() ?: mutableListOf())
                    }
                }
            }
        })
    }

    private fun setupDateFilter() {
        datesFilterButton!!.setOnClickListener { }
    }

    private fun setupAdapter() {
        val activity = activity
        if(activity != null) {
            // Created only when the fragment is attached to an activity.
            adapter = EventsAdapter(activity)
        }
    }

    private fun startService(forceSync: Boolean) {
        startService(activity, forceSync)
    }

    /**
     * Returns without doing anything when no activity is given; otherwise it shows the spinner,
     * updates the filter indicator, then starts EventsLoaderService.
     */
    private fun startService(activity: FragmentActivity?, forceSync: Boolean) {
        if (activity == null) {
            return
        }
        swipeLayout?.isRefreshing = true

        // Highlight the filter icon and text while a filter is active
        if (filter != null && !filter!!.isEmpty()) {
            val color = ContextCompat.getColor(activity, R.color.colorPrimary)
            val colorState = ColorStateList.valueOf(color)
            subtitleTextView!!.setTextColor(colorState)
            filterIcon!!.imageTintList = colorState
            clearFiltersButton!!.visibility = View.VISIBLE
        } else {
            // With no active filter, the subtitle and icon use the plain text colour and the clear
            // button is hidden.
            val color = ContextCompat.getColor(activity, R.color.textColorAlt)
            val colorState = ColorStateList.valueOf(color)
            subtitleTextView!!.setTextColor(colorState)
            filterIcon!!.imageTintList = colorState
            clearFiltersButton!!.visibility = View.GONE
        }

        val intent = Intent(context, EventsLoaderService::class.java)
        // Passes the force-sync flag and the current filter, which may be null, to the loader
        // service as extras.
        intent.putExtra(BundleKeys.SHOULD_SYNC_KEY, forceSync)
        intent.putExtra(BundleKeys.EVENT_FILTER_KEY, filter as Parcelable?)
        activity.startService(intent)
    }

    private fun loadUser() {
        // Fetches the current user on the IO scheduler and stores it on the main thread; errors
        // are ignored and leave user unchanged.
        authProvider.currentUser.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserModel> { stemsUser -> user = stemsUser }, Consumer<Throwable> { })
    }

    private fun setupBottomSheet() {
    }

    private fun toggleFilters() {
    }

    companion object {
        /**
         * Argument and saved-state keys; the values only need to match between newInstance, the
         * reads in onResume and setEvents, and restoreState.
         */
        private const val ARGUMENT_PER_STATUS = "HazardsFragment.ARGUMENT_PER_STATUS"
        private const val ARGUMENT_LOCAL_STATUS = "HazardsFragment.ARGUMENT_LOCAL_STATUS"
        private const val ARGUMENT_USER_SPECIFIC = "HazardsFragment.ARGUMENT_USER_SPECIFIC" //user specific events belong to the user who reported them

        private const val EVENT_DATE_STATE_KEY = "HazardsFragment.HAZARD_DATE_STATE_KEY"
        private const val EVENT_FILTER_STATE_KEY = "HazardsFragment.HAZARD_FILTER_STATE_KEY"

        /**
         * Every argument is set, so onResume and setEvents can read the status and user-specific
         * flags.
         */
        fun newInstance(perStatus: Boolean, localStatus: String, isUserSpecific: Boolean): EventsFragment {
            val fragment = EventsFragment()
            val arguments = bundleOf(
                ARGUMENT_PER_STATUS to perStatus,
                ARGUMENT_LOCAL_STATUS to localStatus,
                ARGUMENT_USER_SPECIFIC to isUserSpecific
            )
            fragment.arguments = arguments

            return fragment
        }

        /**
         * Without arguments, onResume performs a full load and setEvents skips the user-specific
         * narrowing.
         */
        fun newInstance(): EventsFragment {
            return EventsFragment()
        }
    }
}
