/*
 * Shows hazard records in a pull-to-refresh RecyclerView, with a filter panel for keyword, type
 * and subtype, date range and status chips. All of the panel's values build up in one
 * HazardFilterDomain, which is sent to HazardsViewModel when Apply is tapped. onCreateView wires
 * the views and listeners, onStart attaches LiveData observers for hazards, hazard types and
 * users, and onResume starts the loads whose results those observers pass to setHazards. Swiping a
 * draft row archives it through the view model, and any other swiped row is put back. The filter
 * and the labels of the type and date buttons go into the instance-state bundle and are read back
 * in restoreState.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.dialogs.DateRangeSelectorDialog
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.hazards.HazardStatuses
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardFilterDomain
import au.com.welmetix.stemsone.domain.entities.HazardSubTypeDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.activities.HazardFormActivity
import au.com.welmetix.stemsone.ui.adapters.HazardsAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.dialogs.HazardTypesSelectorDialog
import au.com.welmetix.stemsone.ui.viewModels.HazardTypesViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.Utils
import au.com.welmetix.stemsone.views.SwipeHandler

import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import java.util.Calendar
import java.util.Locale

import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

/**
 * Acts as the listener for row swipes, the date range dialog and the confirm dialog. The arguments
 * set by newInstance decide what onResume loads and whether setHazards narrows the list to the
 * current user's own reports.
 */
class HazardsFragment : StemsFragment(FragmentIdentifiers.HAZARDS), SwipeHandler.SwipeHandlerListener, DateRangeSelectorDialog.DateRangeSelectorListener, ConfirmDialogListener {
    /**
     * Resolved on first access, which happens only from lifecycle callbacks and listeners that run
     * once the fragment is attached.
     */
    private val hazardsViewModel: HazardsViewModel by lazy {
        getViewModel<HazardsViewModel>()
    }

    private val typesViewModel: HazardTypesViewModel by lazy {
        getViewModel<HazardTypesViewModel>()
    }

    /**
     * Read only by setHazards, which compares each hazard's reportedBy with the current session's
     * sub.
     */
    private val authProvider: AuthenticationProvider by lazy {
        getKoin().rootScope.get<AuthenticationProvider>()
    }

    private val usersViewModel: UsersViewModel by lazy {
        getViewModel<UsersViewModel>()
    }

    /**
     * The view references are assigned in onCreateView, and several later calls use !! on them, so
     * they must not run before the view exists.
     */
    private var searchTextView: EditText? = null
    private var datesFilterButton: MaterialButton? = null
    private var clearFilterButton: MaterialButton? = null
    private var applyFilterButton: MaterialButton? = null
    private var typesFilterButton: MaterialButton? = null
    private var filterIcon: ImageView? = null
    private var subtitleTextView: TextView? = null
    private var swipeLayout: SwipeRefreshLayout? = null

    private var loadingLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var hazardsList: RecyclerView? = null
    /**
     * The base list for the local search box. It is null until the first successful load, and
     * until then typing in that box changes nothing.
     */
    private var filteredForms: List<HazardDomain>? = null
    private var adapter: HazardsAdapter? = null
    private var fabNewHazard: FloatingActionButton? = null
    /**
     * Created in onCreateView and read by the scroll listener to find the visible range and the
     * item count.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * The row taken out by the latest swipe, kept so that onSwipeReverted or
     * onNegativeButtonClicked can put it back at archivingPosition.
     */
    private var archivingHazard: HazardDomain? = null
    /**
     * A value of -1 means there is no pending position, and both re-insert paths skip the insert.
     * Both reset it to -1 after use, so a second call inserts nothing.
     */
    private var archivingPosition = -1
    /**
     * Set by the scroll listener from the adapter's item count and reset to 1 by syncHazards when
     * no filter is active.
     */
    private var pageNumber = 1
    /**
     * Together with isNextPage, this stops the scroll listener from requesting another page while
     * one is already set as loading.
     */
    private var loading: Boolean = false
    private var isNextPage: Boolean = true
    private var pastVisibleItems: Int = 0
    private var visibleItemCount: Int = 0
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0

    /**
     * Filled by the users observer and searched by onSwiped to turn a hazard's processedBy into a
     * display name. It is empty until loadUsers succeeds.
     */
    private var users: ArrayList<UserDomain> = arrayListOf()
    /**
     * Holds the last matched name. If no user matches, it keeps its earlier value or the empty
     * string.
     */
    private var rejectedByName: String = ""

    /**
     * The single filter object that the listeners edit in place. restoreState replaces it, and the
     * Clear button calls clear() on it.
     */
    private var filter: HazardFilterDomain = HazardFilterDomain()
    /**
     * Replaced wholesale by the types observer and handed to the type selector dialog. It is empty
     * until loadTypes succeeds.
     */
    private var types = ArrayList<HazardTypeDomain>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call, onCreateOptionsMenu is not invoked and the refresh menu item never
        // appears.
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_hazards, container, false) as CoordinatorLayout
        val contextLocal: Context? = context
        if (contextLocal != null) {
            setTitle(contextLocal.getString(R.string.title_hazards))
        }
        // Both buttons must be found before restoreState runs, because restoreState sets their
        // text with !!.
        typesFilterButton = view.findViewById(R.id.typesFilterButton)
        datesFilterButton = view.findViewById(R.id.datesFilterButton)
        view.findViewById<LinearLayout>(R.id.contentLayout)

        // Restoring here replaces the filter before the tint check below, so a restored non-empty
        // filter shows a highlighted filter icon.
        savedInstanceState?.also { bundle ->
            restoreState(bundle)
        }

        filterIcon = view.findViewById(R.id.btnSearch)
        subtitleTextView = view.findViewById(R.id.subtitleTextView)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        if (!filter.isEmpty()) {
            filterIcon?.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(contextLocal!!, R.color.colorPrimary))
        }

        fabNewHazard = view.findViewById(R.id.fabNewHazard)
        // The form opens only when the host is an AppCompatActivity. Otherwise the tap does
        // nothing.
        fabNewHazard?.setOnClickListener {
            activity?.let {
                if (it is AppCompatActivity) {
                    HazardFormActivity.startActivity(it)
                }
            }
        }

        val layoutSubtitle = view.findViewById<LinearLayout>(R.id.subtitleLayout)
        layoutSubtitle.setOnClickListener {
            toggleFilters()
        }

        datesFilterButton?.setOnClickListener {
            // Opens with the filter's current start and end dates and registers this fragment, so
            // the chosen range arrives in onRangeSelected. show may return null, hence the safe
            // call.
            DateRangeSelectorDialog.show(activity as AppCompatActivity?, FragmentIdentifiers.HAZARD_DATES_SELECTOR, this.filter.startDate, this.filter.endDate)?.setListener(this)
        }

        typesFilterButton!!.setOnClickListener {
            Log.d("HazardsFragment.onTypesClicked: filter.typeId = ${filter.typeId}")
            Log.d("HazardsFragment.onTypesClicked: filter.subTypeId = ${filter.subTypeId}")
            activity?.let {
                if (it is AppCompatActivity) {
                    // The callback stores -1 for a missing type or subtype and builds the button
                    // label. For example, type "Electrical" with subtype "Wiring" gives
                    // "Electrical - Wiring". A subtype without a type still sets subTypeId but
                    // leaves the hint text. Nothing reloads until Apply is tapped.
                    HazardTypesSelectorDialog.show(it, filter.typeId, filter.subTypeId, types)?.setListener(object : HazardTypesSelectorDialog.OnTypeSelectedListener {
                        override fun onTypeSelected(type: HazardTypeDomain?, subType: HazardSubTypeDomain?) {
                            var text = getString(R.string.hazards_type_hint)
                            if (type != null) {
                                filter.typeId = type.serverId
                                text = type.type
                            } else {
                                filter.typeId = -1
                            }

                            if (subType != null) {
                                filter.subTypeId = subType.serverId
                                if (type != null) {
                                    text += " - ${subType.subType}"
                                }
                            } else {
                                filter.subTypeId = -1
                            }

                            Log.d("HazardsFragment.typesSelected: text = $text")
                            typesFilterButton!!.text = text
                        }
                    })
                }
            }
        }

        searchTextView = view.findViewById(R.id.searchTextView)
        searchTextView!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {
                // Intentionally empty
            }

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                // Intentionally empty
            }

            override fun onTextChanged(p0: CharSequence, start: Int, before: Int, count: Int) {
                // Copies the keyword into the filter on every keystroke. Apply reads the field
                // again before filtering.
                filter.keywordFilter = p0.toString()
            }
        })

        clearFilterButton = view.findViewById<MaterialButton>(R.id.clearFilterButton)?.apply {
            // Resets the filter, the labels and the status chips, then reloads the unfiltered list
            // with loadHazards rather than filter. The icon tint returns to the plain text colour.
            setOnClickListener {
                filter.clear()
                searchTextView?.text = null
                typesFilterButton?.text = getString(R.string.hazards_type_hint)
                datesFilterButton?.text = contextLocal?.getString(R.string.button_text_select_dates)
                view.findViewById<ChipGroup>(R.id.statusChipGroup)?.clearCheck()
                hazardsViewModel.loadHazards()

                filterIcon?.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(contextLocal!!, R.color.textColorAlt))
            }
        }

        applyFilterButton = view.findViewById<MaterialButton>(R.id.applyFilterButton)?.apply {
            setOnClickListener {
                // Starts the spinner, which the hazards observer or setHazards stops when the
                // filtered result arrives.
                swipeLayout?.isRefreshing = true

                filter.keywordFilter = searchTextView?.text?.toString()
                val statuses = HazardStatuses(contextLocal!!)
                // Statuses are rebuilt from scratch on each Apply, so unchecking a chip removes
                // its status. For example, with Eliminated and Controlled checked, exactly those
                // two status ids are added as strings.
                filter.clearStatuses()

                view.findViewById<Chip>(R.id.eliminatedChip)?.also { chip ->
                    if (chip.isChecked) {
                        filter.addStatus(statuses.eliminatedStatusId.toString())
                    }
                }

                view.findViewById<Chip>(R.id.controlledChip)?.also { chip ->
                    if (chip.isChecked) {
                        filter.addStatus(statuses.controlledStatusId.toString())
                    }
                }

                view.findViewById<Chip>(R.id.controlPendingChip)?.also { chip ->
                    if (chip.isChecked) {
                        filter.addStatus(statuses.controlPendingStatusId.toString())
                    }
                }

                view.findViewById<Chip>(R.id.noControlsChip)?.also { chip ->
                    if (chip.isChecked) {
                        filter.addStatus(statuses.noControlsStatusId.toString())
                    }
                }

                // Sends the whole filter object, including the keyword, type, subtype and dates
                // set earlier by the dialogs and the text watcher.
                hazardsViewModel.filter(filter)

                // The icon is highlighted only while the filter holds at least one criterion, as
                // judged by isEmpty.
                if (filter.isEmpty()) {
                    filterIcon?.imageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(contextLocal, R.color.textColorAlt))
                } else {
                    filterIcon?.imageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(contextLocal, R.color.colorPrimary))
                }
            }
        }

        swipeLayout?.apply {
            setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimary, R.color.colorPrimaryDark)
            // A pull-to-refresh runs the same path as the refresh menu item.
            setOnRefreshListener {
                syncHazards()
            }
            isNestedScrollingEnabled = false
        }

        // These views are looked up inside swipeLayout. If swipeLayout is missing, hazardsList
        // stays null and the !! calls below throw.
        loadingLayout = swipeLayout?.findViewById(R.id.loadingLayout)
        emptyLayout = swipeLayout?.findViewById(R.id.emptyLayout)
        hazardsList = swipeLayout?.findViewById(R.id.hazardsList)
        hazardsList!!.isNestedScrollingEnabled = true
        layoutManager = LinearLayoutManager(context)
        hazardsList!!.setHasFixedSize(true)
        hazardsList!!.layoutManager = layoutManager
        context?.let { ctx ->
            hazardsList!!.addItemDecoration(StemsListDivider(ctx))
        }
        // The adapter starts with an empty list, and every later update goes through setHazards or
        // the local search watcher.
        val activity = activity as AppCompatActivity
        adapter = HazardsAdapter(activity, ArrayList())
        hazardsList?.adapter = adapter

        // Swipe handling
        val swipeCallback = SwipeHandler(contextLocal, 48, 48).apply {
            // Routes onSwiped, onSwipeReverted and onSwipeStateChanged to this fragment. The two
            // 48 values are passed through to SwipeHandler as they stand.
            setListener(this@HazardsFragment)
        }
        val itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(hazardsList)

        // The local search filters the last received list in memory, without calling the view
        // model.
        view.findViewById<EditText>(R.id.localSearchTextView)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Intentionally empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps only hazards whose title contains the typed text, ignoring case, so "pipe"
                // matches "Burst Pipe". Hazards without a title are always dropped. Empty text
                // matches every titled hazard.
                if (adapter != null && filteredForms?.isNotEmpty() == true) {
                    adapter?.setHazards(filteredForms?.filter {
                        if (!it.title.isNullOrEmpty()) it.title?.contains(s!!, ignoreCase = true)!! else false
                    } as MutableList<HazardDomain>)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Intentionally empty
            }
        })

        return view
    }

    override fun onSwipeStateChanged(isSwiping: Boolean) {
        // Disables pull-to-refresh while a row is being swiped, so a vertical drift during the
        // swipe does not start a sync.
        swipeLayout?.isEnabled = !isSwiping
    }

    /**
     * The row is removed from the adapter first, and its hazard and position are kept for a
     * possible re-insert.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
        context?.also { context ->
            archivingPosition = viewHolder.adapterPosition
            archivingHazard = adapter!!.getHazard(archivingPosition)
            adapter!!.removeItem(archivingPosition)

            // True only when approvalStatus equals the internal draft status string. Any other
            // status, rejected included, puts the row back and shows the deletion-criteria toast.
            val archivedState = archivingHazard?.approvalStatus?.equals(getString(R.string.draft_status_text_internal))!!

            if (!archivedState) {
                // only draft hazards can be swiped away
                onSwipeReverted(viewHolder)
                Toast.makeText(context, getString(R.string.hazard_swipe_deletion_criteria), Toast.LENGTH_LONG).show()
            }

                // For a rejected hazard, the rejection reason is also shown in a dialog. Its
                // header names the user whose user_id equals processedBy, taken from the cached
                // users list.
                if (archivingHazard!!.approvalStatus == resources.getString(R.string.rejected_status_text_internal)) {
                    if (users.isNotEmpty()) {
                        val user = users.filter { it.user_id == archivingHazard!!.processedBy.toString() }
                        if (user.isNotEmpty()) {
                            rejectedByName = "${user[0].givenName} ${user[0].surname}"
                        }
                    }

                    val header = "Message from: $rejectedByName\n\n"
                    val activity = activity as AppCompatActivity
                    val message = header + "${archivingHazard!!.rejectedReason}"

                    // This fragment is the dialog's listener, so a negative-button click
                    // re-inserts the swiped row through onNegativeButtonClicked.
                    ConfirmDialogFragment.show(activity, getString(R.string.hazard_reject_reason_title), message, getString(R.string.button_ok_text), "", this, "")
                }

            // For a draft, the archive request is sent at once, and the snackbar only reports it.
            if (archivedState) {
                archivingHazard?.let {
                    hazardsViewModel.archiveHazard(it, 1)
                }

                Snackbar.make(fabNewHazard!!, context.getString(R.string.hazard_archived_message), Snackbar.LENGTH_SHORT)
                    .setAction("") {
                        onSwipeReverted(viewHolder)
                    }.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            super.onDismissed(transientBottomBar, event)
                        }
                    })
                    .show()
            }
        }
    }

    /**
     * Puts the hazard back at its old position only if a position is pending, then clears the
     * position so a repeated call cannot insert it twice.
     */
    override fun onSwipeReverted(viewHolder: RecyclerView.ViewHolder) {
        archivingHazard?.also { hazard ->
            if (archivingPosition > -1) {
                adapter!!.addItem(archivingPosition, hazard)
            }
        }
        archivingPosition = -1
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first means only the items from hazards_menu are shown, whatever the host
        // activity added.
        menu.clear()
        inflater.inflate(R.menu.hazards_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.refresh_menu -> {
                syncHazards()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each observer is removed before it is added again, so repeated onStart calls do not stack
     * observers. The hazards and types observers follow the view lifecycle, while the users
     * observer follows the fragment itself.
     */
    override fun onStart() {
        super.onStart()
        hazardsViewModel.hazards.removeObservers(viewLifecycleOwner)
        hazardsViewModel.hazards.observe(viewLifecycleOwner) { status ->
            if (status.status == Status.SUCCESS) {
                swipeLayout?.isRefreshing = false
                status.data?.also { hazards ->
                    // Keeps the received list; setHazards narrows it to the user's own hazards
                    // when user-specific. The local search filters from this list.
                    filteredForms = hazards as MutableList<HazardDomain>
                    setHazards(hazards)
                    Log.d("HazardsFragment.onStart: received ${hazards.size} hazards")
                } ?: Toast.makeText(context, R.string.no_data_available, Toast.LENGTH_LONG).show()
            } else if (status.status == Status.ERROR) {
                Log.d("HazardsFragment.onStart: error = ${status.error}")
                // When online, any error gives the generic toast. When offline, the toast and
                // spinner reset happen only if a refresh was in progress, so a background load
                // fails without any message.
                if (ConnectivityHelper.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.generic_error_description, Toast.LENGTH_LONG).show()
                } else {
                    if (swipeLayout?.isRefreshing!!) {
                        swipeLayout?.isRefreshing = false
                        Toast.makeText(context, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        typesViewModel.types.removeObservers(viewLifecycleOwner)
        typesViewModel.types.observe(viewLifecycleOwner) { status ->
            if (status.status == Status.SUCCESS) {
                // The types observer replaces the list passed to the type selector, using the same
                // online or offline toast choice for errors.
                types = status.data as ArrayList<HazardTypeDomain>
            } else if (status.status == Status.ERROR) {
                if (ConnectivityHelper.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.generic_error_description, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                }
            }
        }

        usersViewModel.users.removeObservers(this)
        // Only success matters here. Loading and error states leave the cached users as they are.
        usersViewModel.users.observe(this) { status ->
            when (status.status) {
                Status.SUCCESS -> {
                    Log.d("EventRecordForm.observeUserViewModel: observer users success = ${status.data?.size}")
                    users.clear()
                    users.addAll(status.data ?: arrayListOf())
                }
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The local search box is cleared on every resume, so the list always reappears
        // unnarrowed.
        requireView().findViewById<EditText>(R.id.localSearchTextView).also { filterView ->
            filterView.text.clear()
        }

        // Loads are skipped while a filter is active, so returning to the screen does not replace
        // filtered results with a full reload. The types are reloaded under the same condition.
        if (filter.isEmpty()) {
            arguments?.also { args ->
                if (args.getBoolean(ARGUMENT_PER_STATUS)) {
                    // In per-status mode, the status string must be present in the arguments, or
                    // the !! throws.
                    val status = args.getString(ARGUMENT_LOCAL_STATUS)!!
                    hazardsViewModel.loadHazardsPerStatus(status)
                } else {
                    hazardsViewModel.loadHazards()
                }
            } ?: hazardsViewModel.loadHazards()
            typesViewModel.loadTypes()
        }

        // Users are reloaded on every resume, whatever the filter state.
        usersViewModel.loadUsers()
    }

    override fun onRangeSelected(startDate: Long, endDate: Long) {
        Log.d("HazardsFragment.onRangeSelected: start = $startDate")
        Log.d("HazardsFragment.onRangeSelected: end = $endDate")
        var startDateText = ""
        var endDateText = ""
        val calendar = Calendar.getInstance()
        // A value of -1 means that side of the range is unset and leaves its text empty. The text
        // is the day number, the short month name in the default locale, and the year, separated
        // by spaces.
        if (startDate > -1) {
            calendar.timeInMillis = startDate
            val day = calendar[Calendar.DATE]
            val month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
            val year = calendar[Calendar.YEAR]
            startDateText = String.format(Locale.getDefault(), "%d %s %d", day, month, year)
        }

        if (endDate > -1) {
            calendar.timeInMillis = endDate
            val day = calendar[Calendar.DATE]
            val month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
            val year = calendar[Calendar.YEAR]
            endDateText = String.format(Locale.getDefault(), "%d %s %d", day, month, year)
        }

        // When both sides are unset, the label goes back to the hint. If only one side is set, the
        // other side of the " - " stays blank. Only the label and the filter change here; nothing
        // reloads.
        if (startDate == -1L && endDate == -1L) {
            datesFilterButton!!.setText(R.string.button_text_select_dates)
        } else {
            datesFilterButton!!.text = String.format("%s - %s", startDateText, endDateText)
        }
        filter.startDate = startDate
        filter.endDate = endDate
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the filter's bundle together with both button labels, so restoreState can restore
        // the criteria and the text the user saw. The buttons must still exist, because of the !!.
        val dateText = datesFilterButton!!.text.toString()
        outState.putAll(filter.toBundle())
        outState.putString(HAZARD_TYPE_STATE_KEY, typesFilterButton!!.text.toString())
        outState.putString(HAZARD_DATE_STATE_KEY, dateText)
        super.onSaveInstanceState(outState)
    }

    /**
     * Behaves like onSwipeReverted: it puts back the row removed by the swipe that opened the
     * dialog.
     */
    override fun onNegativeButtonClicked(action: String) {
        archivingHazard?.also { hazard ->
            if (archivingPosition > -1) {
                adapter!!.addItem(archivingPosition, hazard)
            }
        }
        archivingPosition = -1
    }

    override fun onPositiveButtonClicked(action: String) {
        // Won't use this but still we have to implement it
    }

    private fun restoreState(savedState: Bundle) {
        // Each label falls back to its hint string when its key is missing from the bundle.
        val dateText = savedState.getString(HAZARD_DATE_STATE_KEY, getString(R.string.button_text_select_dates))

        filter = HazardFilterDomain.fromBundle(savedState)

        typesFilterButton!!.text = savedState.getString(HAZARD_TYPE_STATE_KEY, getString(R.string.hazards_type_hint))
        datesFilterButton!!.text = dateText

        // After a recreation, the date dialog found by its tag is given this fragment as its
        // listener again, but only when no type selector dialog is present under its own tag.
        fragmentManager?.also { fm ->
            if (fm.findFragmentByTag(FragmentIdentifiers.HAZARD_TYPES_SELECTOR) !is HazardTypesSelectorDialog) {
                (fm.findFragmentByTag(FragmentIdentifiers.HAZARD_DATES_SELECTOR) as? DateRangeSelectorDialog)?.setListener(this)
            }
        }
    }

    /**
     * With no filter, paging restarts at 1 and a full sync runs. Otherwise the current filter is
     * sent again, so a refresh keeps the user's criteria.
     */
    private fun syncHazards() {
        swipeLayout?.isRefreshing = true
        if (filter.isEmpty()) {
            pageNumber = 1
            hazardsViewModel.syncData()
        } else {
            hazardsViewModel.filter(filter)
        }
    }

    /**
     * Shows the empty layout for an empty list and the list otherwise, then hands the hazards to
     * the adapter.
     */
    private fun setHazards(hazards: List<HazardDomain>) {
        swipeLayout?.isRefreshing = false
        if (hazards.isEmpty()) {
            loadingLayout?.visibility = View.GONE
            hazardsList?.visibility = View.GONE
            emptyLayout?.visibility = View.VISIBLE
        } else {
            loadingLayout?.visibility = View.GONE
            hazardsList?.visibility = View.VISIBLE
            emptyLayout?.visibility = View.GONE
        }

        if (arguments != null) {
            // getBoolean returns false when the key is absent. A fragment created with the
            // no-argument newInstance has null arguments and takes the else branch.
            val isUserSpecificReports: Boolean? = arguments?.getBoolean(ARGUMENT_USER_SPECIFIC)
            if (isUserSpecificReports!!) {
                // Keeps only hazards whose reportedBy equals the current session's sub, and stores
                // this narrowed list as filteredForms so the local search uses the same set.
                adapter?.setHazards(hazards.filter { it.reportedBy == authProvider.getCurrentSession()?.sub.toString() }.also { filteredForms = it })
            } else {
                adapter?.setHazards(hazards)
            }
        } else {
            adapter?.setHazards(hazards)
        }
    }

    /**
     * Hides the keyboard and drops focus only while the keyword field has focus.
     */
    private fun clearFiltersFocus() {
        context?.also { context ->
            if (searchTextView!!.isFocused) {
                Utils.Log("HazardsFragment.clearFiltersFocus: clearing focus for searchTextView")
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchTextView!!.windowToken, 0)
                searchTextView!!.clearFocus()
            }
        }
    }

    private fun setUpLoadMoreListener() {
        // load more listener
        hazardsList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount
                pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                // A page is requested when the last visible position reaches the item count. With
                // 120 items in the adapter, the integer division gives 120 / 50 + 1 = 3.
                if (!loading && isNextPage && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    loading = true
                    pageNumber = adapter?.let { (it.itemCount / 50) + 1 } ?: 1
                    hazardsViewModel.loadPagedHazards(pageNumber)
                }
            }
        })
    }

    private fun toggleFilters() {
        // Intentionally empty
    }

    /**
     * The type and date label keys share the saved bundle with the entries written by
     * filter.toBundle.
     */
    companion object {
        private const val HAZARD_TYPE_STATE_KEY = "HazardsFragment.HAZARD_TYPE_STATE_KEY"
        private const val HAZARD_DATE_STATE_KEY = "HazardsFragment.HAZARD_DATE_STATE_KEY"
        private const val IS_LIST_COLLAPSED_STATE_KEY = "HazardsFragment.IS_LIST_COLLAPSED_STATE_KEY"
        private const val ARGUMENT_PER_STATUS: String = "HazardsFragment.ARGUMENT_PER_STATUS"
        private const val ARGUMENT_LOCAL_STATUS: String = "HazardsFragment.ARGUMENT_LOCAL_STATUS"
        private const val ARGUMENT_USER_SPECIFIC: String = "HazardsFragment.ARGUMENT_USER_SPECIFIC"

        /**
         * With no arguments, onResume loads all hazards and setHazards does not narrow the list.
         */
        fun newInstance(): HazardsFragment {
            return HazardsFragment()
        }

        /**
         * perStatus makes onResume load only localStatus, and isUserSpecific makes setHazards show
         * only the current user's reports.
         */
        fun newInstance(perStatus: Boolean, localStatus: String, isUserSpecific: Boolean): HazardsFragment {
            val args = bundleOf(ARGUMENT_PER_STATUS to perStatus,
                                ARGUMENT_LOCAL_STATUS to localStatus,
                                ARGUMENT_USER_SPECIFIC to isUserSpecific)
            return HazardsFragment().apply {
                arguments = args
            }
        }
    }
}
