/*
 * Shows the signed-in user's actions in a list that can be searched, filtered and refreshed, and
 * submits the user's response to an action, with a comment, through a dialog. initialize builds
 * the views and the adapter, subscribes to the view-model LiveData and registers a network
 * callback that pushes connectivity changes to the adapter. onStart then syncs and fetches the
 * label lookup when online, or loads stored actions when offline, and also loads users. The
 * observers fill the adapter, keep the last full list as the base for search and filters, persist
 * the custom label, and build the user list for the dialog spinner. A submission runs
 * showCommentDialog, then performActionOption, then viewModel.actionOptions, and a successful
 * result reloads the list; suggestedDate is shared state that onDateSet writes and
 * performActionOption reads and then clears.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.MyActionsAdapter
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.fragments.DatePickerFragment
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.Constants
import au.com.welmetix.stemsone.views.SwipeHandler
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

/**
 * Implements the date-set listener so the suggested-due-date picker can report back through
 * onDateSet. The swipe listener methods are also declared here.
 */
open class MyActionsActivity : StemsOneActivity(), SwipeHandler.SwipeHandlerListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Both entry points start this activity. Only the second one sets FROM_OVERDUE_ACTIONS, so the
     * first one leaves isFromOverdueActions at its default of false.
     */
    companion object {
        const val FROM_OVERDUE_ACTIONS = "FROM_OVERDUE_ACTIONS"
        fun startActivity(activity: AppCompatActivity) {
            val i = Intent(activity, MyActionsActivity::class.java)
            activity.startActivity(i)
        }

        fun startActivity(activity: AppCompatActivity, fromOverdue: Boolean) {
            val i = Intent(activity, MyActionsActivity::class.java)
            i.putExtra(FROM_OVERDUE_ACTIONS, fromOverdue)
            activity.startActivity(i)
        }
    }

    /**
     * A one-shot flag read from the intent. It is cleared the first time a successful actions
     * result applies the "Overdue" filter, so later refreshes show the full list.
     */
    private var isFromOverdueActions: Boolean = false
    private var actionsRecyclerView: RecyclerView? = null
    var adapter: MyActionsAdapter? = null
    private var loadingLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    /**
     * filteredActions and searchedActions hold the same list reference from the last successful
     * result. Filters and search each start again from that full list, so they do not combine:
     * choosing a filter replaces the search results, and typing replaces the filter.
     */
    private var filteredActions: MutableList<ActionDomain>? = null
    private var searchedActions: MutableList<ActionDomain>? = null
    /**
     * Assigned only in showCommentDialog. onDateSet writes to it, which works because the date
     * picker can only be opened from inside that dialog.
     */
    private lateinit var etSuggestedDate: TextInputEditText

    private val viewModel by lazy { getViewModel<ActionsViewModel>() }
    private val authProvider: AuthenticationProvider by lazy { getKoin().rootScope.get<AuthenticationProvider>() }
    private val usersViewModel by lazy { getViewModel<UsersViewModel>() }
    /**
     * Starts empty, is set in setupViews from shared preferences, and can then be replaced by the
     * lookup observer. It is passed to the adapter with every list.
     */
    private var raisedAgainstLabel = ""
    private var actionComment = ""
    /**
     * Written by the network callbacks, which run off the main thread, and by setActions. Its
     * current value is sent along with each list given to the adapter.
     */
    var isNetAvailable: Boolean = true
    /**
     * Kept so that onDestroy can unregister the same callback instance.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * users holds the sorted list with a placeholder entry at index 0, and personnelList is its
     * subset of "user" entries. personnelList stays empty until the first users result arrives, so
     * a dialog opened before then has an empty spinner.
     */
    private var personnelList = listOf<UserDomain>()
    private var users = arrayListOf<UserDomain>()
    /**
     * Uses the yyyy-MM-dd format. An empty value means no date was picked in the current dialog.
     */
    private var suggestedDate: String = ""
    /**
     * The same file name is used for the read in setupViews and the write in the lookup observer,
     * so the label persists between launches.
     */
    private val ACTION_LABELS_SHARED_PREFS_FILE = "stems_one_action_labels_shared_prefs_file"

    // Looked up on every access
    private val swiperefresh: SwipeRefreshLayout?
        get() = findViewById(R.id.swiperefresh)


    /**
     * The layout whose views setupViews looks up by id.
     */
    override fun getLayout(): Int {
        return R.layout.activity_actions
    }


    /**
     * setupViews must run before observeViewModel because the observers use the adapter and the
     * list views. The callback is registered here and unregistered in onDestroy.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        if (intent.extras != null) {
            isFromOverdueActions = intent.extras!!.getBoolean(FROM_OVERDUE_ACTIONS, false)
        }
        setupViews()
        observeViewModel()
        //register network callback
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 24 and later only the system default network is tracked. Older versions request
        // any network that has internet capability, and onAvailable and onLost then fire for each
        // matching network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                // The callback runs on a ConnectivityManager thread, so the adapter update is
                // posted to the UI thread. The field itself is written directly from the callback
                // thread.
                override fun onAvailable(network: Network) {
                    isNetAvailable = true
                    if (adapter != null) {
                        runOnUiThread {
                            adapter?.setNetAvailable(true)
                        }
                    }
                }

                override fun onLost(network: Network) {
                    isNetAvailable = false
                    if (adapter != null) {
                        runOnUiThread {
                            adapter?.setNetAvailable(false)
                        }
                    }
                }

            }.also { networkCallback = it })
        } else {
            // Used only below API 24, where registerDefaultNetworkCallback is not available.
            val builder = NetworkRequest.Builder()
            connectivityManager.registerNetworkCallback(
                    builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
                    object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            isNetAvailable = true
                            if (adapter != null) {
                                runOnUiThread {
                                    adapter?.setNetAvailable(true)
                                }

                            }
                        }

                        override fun onLost(network: Network) {
                            isNetAvailable = false
                            if (adapter != null) {
                                runOnUiThread {
                                    adapter?.setNetAvailable(false)
                                }
                            }
                        }

                    }.also { networkCallback = it }
            )
        }
    }

    /**
     * Wires the toolbar, the filter and sync icons, pull-to-refresh, the list and adapter, and the
     * search box, then reads the cached label.
     */
    private fun setupViews() {
        // Setup Toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            it.title = getString(R.string.title_my_actions)
        }

        val filterImageView: ImageView = findViewById(R.id.filterIcon)
        filterImageView.setOnClickListener {
            showFilterDialog()
        }
        val syncImageView: ImageView = findViewById(R.id.syncIcon)
        syncImageView.setOnClickListener {
            // A sync is started only when online. Otherwise a toast is shown and no refresh
            // indicator is set.
            if (ConnectivityHelper.isNetworkAvailable(this)) {
                syncActions()
            } else {
                Toast.makeText(this, R.string.no_internet_error_desc, Toast.LENGTH_LONG)
                        .show()
            }
        }

        // Setup pull to refresh
        swiperefresh?.isEnabled = true
        // Each swiperefresh access runs findViewById again. The !! throws if the layout has no
        // view with that id.
        swiperefresh!!.setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimary, R.color.colorPrimaryDark)
        swiperefresh!!.setOnRefreshListener {

            // Same online check as the sync icon. The actions observer turns the indicator off
            // when a result arrives.
            if (ConnectivityHelper.isNetworkAvailable(this)) {
                syncActions()
            } else {
                Toast.makeText(this, R.string.no_internet_error_desc, Toast.LENGTH_LONG)
                        .show()
            }
        }

        // Setup view groups
        swiperefresh!!.isNestedScrollingEnabled = false

        // The loading, empty and list views are looked up under the swipe layout, so each one
        // stays null unless it is nested inside it, and the later !! calls would then throw.
        val root: SwipeRefreshLayout? = findViewById(R.id.swiperefresh)
        loadingLayout = root?.findViewById(R.id.loadingLayout)
        emptyLayout = root?.findViewById(R.id.emptyLayout)

        actionsRecyclerView = root?.findViewById(R.id.actionsRecyclerView)
        actionsRecyclerView!!.isNestedScrollingEnabled = true

        //Setup list
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        actionsRecyclerView!!.setHasFixedSize(true)
        actionsRecyclerView!!.layoutManager = layoutManager
        actionsRecyclerView!!.visibility = View.VISIBLE
        actionsRecyclerView!!.addItemDecoration(StemsListDivider(this))

        // Setup adapter
        adapter = MyActionsAdapter(authProvider.currentSession?.sub!!, this)
        actionsRecyclerView?.adapter = adapter

        val etSearchActions: EditText? = findViewById(R.id.etSearchActions)
        etSearchActions?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Matches the query, ignoring case, against the description joined to the serverId.
            // For example, "leak12" matches description "Leak" with serverId 12. Actions with a
            // null or empty description never match, even after the box is cleared, because an
            // empty query is only checked against actions that have one. Nothing happens until
            // actions have loaded.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (adapter != null)
                    if (searchedActions != null && !searchedActions!!.isEmpty())
                        if (adapter != null) {
                            adapter!!.setActions(searchedActions?.filter { !it.description.isNullOrEmpty() && "${it.description}${it.serverId}".contains(s!!, true) }?.toMutableList()!!, raisedAgainstLabel, isNetAvailable)
                        }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Falls back to "Raised Against" until a lookup result has been stored at least once.
        val sharedPrefs = getSharedPreferences(ACTION_LABELS_SHARED_PREFS_FILE, Context.MODE_PRIVATE)
        raisedAgainstLabel = sharedPrefs?.getString(Constants.ACTION_RAISED_AGAINST_LABEL, "Raised Against")!!
    }

    /**
     * Subscribes four observers that are tied to this activity's lifecycle. Actions, option
     * results and the lookup come from one view model, and users come from the other.
     */
    private fun observeViewModel() {
        viewModel.actions.observe(this, Observer
        {
            when {
                // The list is shown first, and then stored as the base for both search and
                // filters. The cast requires the data to be an ArrayList.
                it.status == Status.SUCCESS -> {
                    swiperefresh?.isRefreshing = false
                    if (it.data != null) {
                        setActions(it.data as ArrayList<ActionDomain>)
                        searchedActions = it.data
                        filteredActions = it.data
                        // "Overdue" is compared to each status ignoring case. Because the flag is
                        // cleared, the filter applies only to the first result after launch.
                        if (isFromOverdueActions) {
                            isFromOverdueActions = false
                            filter("Overdue")
                        }
                        Log.d("MyActionsActivity.onStart: received ${it.data?.size} actions")
                    } else {
                        Toast.makeText(this, R.string.no_data_available, Toast.LENGTH_LONG).show()
                    }
                }
                // When online, every error shows a generic toast. When offline, a toast appears
                // only if the refresh indicator was on, meaning the user asked for a refresh; a
                // background load that fails offline stays silent.
                it.status == Status.ERROR -> {
                    Log.d("MyActionsActivity.onStart: error = ${it.error}")
                    if (ConnectivityHelper.isNetworkAvailable(this)) {
                        swiperefresh?.isRefreshing = false
                        Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG)
                                .show()
                    } else {
                        // The !! throws if the swipe layout is missing from the layout.
                        if (swiperefresh?.isRefreshing!!) {
                            swiperefresh?.isRefreshing = false
                            Toast.makeText(this, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })

        // Turns off the indicator that performActionOption turned on. On success it reloads the
        // same way onStart does, syncing and looking up when online or loading stored actions when
        // offline.
        viewModel.actionOptionResult.observe(this, Observer {
            swiperefresh!!.isRefreshing = false
            when {
                it.status == Status.SUCCESS -> {
                    if (ConnectivityHelper.isNetworkAvailable(this)) {
                        viewModel.syncData()
                        viewModel.getActionsLookup()
                    } else {
                        viewModel.loadActions()
                    }
                    Log.d("MyActionsActivity.actionOption: success")
                }
                it.status == Status.ERROR -> {
                    Toast.makeText(this, "Something went wrong! Please refresh the page and try again.", Toast.LENGTH_LONG).show()
                    Log.d("MyActionsActivity.actionOption: error ")
                }
            }

        })

        // Picks the custom label named "Raised Against", ignoring case, and keeps the previous
        // label when none matches. The adapter only sees the new label the next time a list is
        // passed to it.
        viewModel.actionsLookup.observe(this, Observer {
            when {
                it.status == Status.SUCCESS -> {
                    it.data?.let {
                        raisedAgainstLabel = it.customLabels.firstOrNull { it.name.equals("Raised Against", true) }?.displayLabel ?: raisedAgainstLabel
                        val sharedPrefs = getSharedPreferences(ACTION_LABELS_SHARED_PREFS_FILE, Context.MODE_PRIVATE)
                        sharedPrefs?.edit()?.let {
                            it.putString(Constants.ACTION_RAISED_AGAINST_LABEL, raisedAgainstLabel).apply()
                        }
                        Log.d("MyActionsActivity.actionsLookup label: $raisedAgainstLabel")
                    }
                    Log.d("MyActionsActivity.actionsLookup: success")
                }
                it.status == Status.ERROR -> {
                    Log.d("MyActionsActivity.actionsLookup: error ")
                }
            }
        })

        // Rebuilds users from scratch on each result, so repeated loads do not pile up entries.
        // Sorting uses givenName!!, which throws if any given name is null. For example, [Zoe,
        // amy] becomes [Select User, amy, Zoe].
        usersViewModel.users.observe(this, Observer {
            when {
                it.status == Status.SUCCESS -> {
                    Log.d("MyActionsActivity.observeUserViewModel: observer users success = ${it.data?.size}")
                    users.clear()
                    users.addAll(it.data ?: arrayListOf())
                    if (users.size > 1) {
                        users.sortBy {
                            it.givenName!!.toUpperCase()
                        }
                    }
                    // The placeholder is inserted after sorting so it stays first. Its type is
                    // "user" so it survives the personnel filter, and the dialog treats a
                    // selection whose id parses to 0 as no user chosen.
                    users.add(0, UserDomain(0L, "0", "Select User", "", "user"))
                    personnelList = users.filter({ p -> p.type.equals("user", true) })

                }
                it.status == Status.ERROR -> {
                    Log.d("MyActionsActivity.observeUserViewModel: observer users error")
                }
            }
        })
    }

    /**
     * Runs each time the activity becomes visible, so coming back from another screen triggers
     * another sync or local load.
     */
    override fun onStart() {
        super.onStart()
        if (ConnectivityHelper.isNetworkAvailable(this)) {
            viewModel.syncData()
            viewModel.getActionsLookup()
        } else {
            viewModel.loadActions()
        }
        usersViewModel.loadUsers()
    }

    /**
     * Unregisters the callback saved in initialize before calling super. The field is then cleared
     * so the callback is not unregistered twice.
     */
    override fun onDestroy() {
        networkCallback?.let {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null
        super.onDestroy()
    }

    /**
     * The indicator turned on here is turned off by the actions observer on success or error.
     */
    private fun syncActions() {
        swiperefresh?.isRefreshing = true
        viewModel.syncData()
        viewModel.getActionsLookup()
    }

    /**
     * Switches between the list view and the empty view. An empty result hides the list without
     * updating the adapter, so the adapter keeps its previous items. Connectivity is read again
     * here rather than relying only on the callback.
     */
    private fun setActions(actions: ArrayList<ActionDomain>) {
        swiperefresh!!.isRefreshing = false
        isNetAvailable = ConnectivityHelper.isNetworkAvailable(this)
        if (actions.isEmpty()) {
            loadingLayout!!.visibility = View.GONE
            actionsRecyclerView!!.visibility = View.GONE
            emptyLayout!!.visibility = View.VISIBLE
        } else {
            loadingLayout!!.visibility = View.GONE
            actionsRecyclerView!!.visibility = View.VISIBLE
            emptyLayout!!.visibility = View.GONE
            adapter!!.setActions(actions, raisedAgainstLabel, isNetAvailable)
        }
    }

    override fun onSwipeStateChanged(isSwiping: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
        TODO("Not yet implemented")
    }

    override fun onSwipeReverted(viewHolder: RecyclerView.ViewHolder) {
        TODO("Not yet implemented")
    }

    /**
     * Builds a dialog for one action option. RB_ACCEPT requires choosing a new raised-against
     * user, RA_DECLINE allows an optional suggested user and suggested due date, and every other
     * option asks only for a comment. dateRaised and dueDate matter only for RA_DECLINE.
     */
    fun showCommentDialog(option: Enum<ActionOptions>, actionId: Int, title: String, dateRaised: String = "", dueDate: String = "") {
        var newRaisedAgainstUserId: Int? = null
        var suggestedRaisedAgainstId: Int? = null
        // Cleared so that a date picked in an earlier, cancelled dialog is not sent with this
        // submission.
        suggestedDate = ""

        val dialog = Dialog(this, R.style.dialog_theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.action_comment_dialog_layout)
        val window = dialog.window
        if (window != null) {
            val wlp: WindowManager.LayoutParams = window.attributes
            wlp.gravity = Gravity.CENTER
            window.attributes = wlp
        }
        // The dialog is shown before its views are looked up, and each lookup is cast because the
        // views are required to exist in the dialog layout.
        dialog.show()
        val titleTv = dialog.findViewById<TextView>(R.id.adl_tvTitle) as TextView
        val acceptDeclineBtn = dialog.findViewById<MaterialButton>(R.id.actionUpdateButton) as MaterialButton
        val cancelBtn = dialog.findViewById<MaterialButton>(R.id.actionCancelButton) as MaterialButton
        val commentEt = dialog.findViewById<TextInputEditText>(R.id.actionCommentInputControl) as TextInputEditText
        val commentEtLayout = dialog.findViewById<TextInputLayout>(R.id.actionCommentInputLayout) as TextInputLayout
        // Stored in a field rather than a local variable because onDateSet, an activity method,
        // has to write the picked date into it.
        etSuggestedDate = dialog.findViewById<TextInputEditText>(R.id.suggestedDueDateEditText) as TextInputEditText
        val suggestedDateLayout = dialog.findViewById<TextInputLayout>(R.id.suggestedDueDateInputLayout) as TextInputLayout
        val raisedAgainstTitleTv = dialog.findViewById<TextView>(R.id.raisedAgainstSpinnerTitleTextView) as TextView
        val messageTv = dialog.findViewById<TextView>(R.id.raisedAgainstValidationTitleTextView) as TextView
        val usersSpinner = dialog.findViewById<SmartMaterialSpinner<*>>(R.id.newRaisedAgainstPersonSpinner) as SmartMaterialSpinner<*>

        titleTv.text = title

        //Set hint text color
        commentEtLayout.defaultHintTextColor = resources.getColorStateList(R.color.colorError)

        // Set click listeners and behaviours
        acceptDeclineBtn.setOnClickListener {
            // The comment is trimmed, so a comment of only whitespace is rejected and the dialog
            // stays open.
            if (commentEt.text?.trim().toString().isEmpty()) {
                commentEt.error = "Please enter a comment"
            } else {
                // The selected user's user_id must be a numeric string, because parseInt throws
                // otherwise. Choosing the placeholder, id 0, shows the validation message and
                // keeps the dialog open.
                if (option == ActionOptions.RB_ACCEPT) {
                    if (usersSpinner.selectedItem != null) {
                        newRaisedAgainstUserId = Integer.parseInt((usersSpinner.selectedItem as UserDomain).user_id)
                    }

                    if (newRaisedAgainstUserId != null && newRaisedAgainstUserId != 0) {
                        messageTv.visibility = View.GONE
                        dialog.dismiss()
                        performActionOption(option, actionId, commentEt.text?.trim().toString(), newRaisedAgainstUserId, null)
                    } else {
                        messageTv.visibility = View.VISIBLE
                    }
                } else if (option == ActionOptions.RA_DECLINE) {
                    // The suggestion is optional. The placeholder's id 0 becomes null, which sends
                    // no suggested user, and the suggested date comes from suggestedDate.
                    if (usersSpinner.selectedItem != null) {
                        suggestedRaisedAgainstId = Integer.parseInt((usersSpinner.selectedItem as UserDomain).user_id)
                        if (suggestedRaisedAgainstId != null && suggestedRaisedAgainstId == 0)
                            suggestedRaisedAgainstId = null
                    }
                    dialog.dismiss()
                    performActionOption(option, actionId, commentEt.text?.trim().toString(), null, suggestedRaisedAgainstId)
                } else {
                    dialog.dismiss()
                    performActionOption(option, actionId, commentEt.text?.trim().toString(), null, null)
                }
            }
        }

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

        // Set spinner visibilities
        if (option == ActionOptions.RB_ACCEPT) {
            usersSpinner.visibility = View.VISIBLE
            raisedAgainstTitleTv.visibility = View.VISIBLE
            // RB_ACCEPT lists all personnel, including the current user. RA_DECLINE, below,
            // removes the entry whose user_id equals the session sub as a string.
            val personnelAdapter = ReportedByUsersAdapter(this, personnelList)
            usersSpinner.adapter = personnelAdapter
            usersSpinner.setSelection(0)
        } else if (option == ActionOptions.RA_DECLINE) {
            usersSpinner.visibility = View.VISIBLE
            raisedAgainstTitleTv.visibility = View.VISIBLE
            raisedAgainstTitleTv.text = "Suggest new Raised Against"
            raisedAgainstTitleTv.setTextColor(resources.getColor(R.color.textColorAlt))
            val personnelAdapter = ReportedByUsersAdapter(this, (personnelList.filter { it.user_id != authProvider.currentSession?.sub!!.toString() }))
            usersSpinner.adapter = personnelAdapter
            usersSpinner.setSelection(0)

            // The suggested due date is shown only for RA_DECLINE.
            suggestedDateLayout.visibility = View.VISIBLE
            var mDueDate: Date
            var minDate: Long = 0
            // With a raised date, the minimum is one day after it at the same time of day, and the
            // field and picker start at the current due date.
            if (!dateRaised.isBlank()) {
                // The pattern has no time zone, so the value is read in the device's zone.
                // parse(String) ignores trailing text, so a value with fractional seconds or an
                // offset after the seconds still parses.
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                try {
                    val cal = Calendar.getInstance()
                    cal.time = sdf.parse(dateRaised)
                    cal.add(Calendar.DATE, 1)
                    minDate = cal.timeInMillis
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // If dueDate fails to parse, the field stays empty and the picker opens at the
                // current time. Showing the due date in the field does not set suggestedDate, so
                // no suggested date is sent unless the user picks one.
                mDueDate = Date()
                try {
                    mDueDate = sdf.parse(dueDate)
                    val newDateString = SimpleDateFormat("dd/MM/yyyy").format(mDueDate)
                    etSuggestedDate.setText(newDateString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // The activity, which implements OnDateSetListener, is passed in, so a picked date
                // ends up in onDateSet. preventFutureDates is a shared class-level setting, so it
                // is reset before each show.
                etSuggestedDate.setOnClickListener { v ->
                    DatePickerFragment.preventFutureDates = false
                    DatePickerFragment.show(this, this, mDueDate.time, minDate)
                }
            } else {
                // With no raised date, the picker starts at the current time.
                minDate = System.currentTimeMillis()
                etSuggestedDate.setOnClickListener { v ->
                    DatePickerFragment.preventFutureDates = false
                    DatePickerFragment.show(this, this, minDate, 0)
                }
            }
        } else {
            // Options other than RB_ACCEPT and RA_DECLINE hide the user spinner and its title.
            usersSpinner.visibility = View.GONE
            raisedAgainstTitleTv.visibility = View.GONE
        }
    }

    /**
     * Copies the inputs into the submit DTO and turns on the indicator, which the
     * actionOptionResult observer turns off. suggestedDate is cleared after being copied so the
     * next submission starts without a date.
     */
    private fun performActionOption(option: Enum<ActionOptions>, actionId: Int, actionComment: String, newRaisedAgainstUserId: Int?, suggestedRaisedAgainstId: Int?) {
        swiperefresh!!.isRefreshing = true
        val actionOptionSubmitDto = ActionOptionSubmitDto()
        actionOptionSubmitDto.actionId = actionId
        actionOptionSubmitDto.comment = actionComment
        actionOptionSubmitDto.newRaisedAgainstId = newRaisedAgainstUserId
        actionOptionSubmitDto.suggestedRaisedAgainstId = suggestedRaisedAgainstId
        actionOptionSubmitDto.suggestedDueDate = suggestedDate
        suggestedDate = ""
        // Each of the eleven branches forwards the same constant it matched. A value that matches
        // none of them sends no request, and the indicator set above stays on.
        if (option == ActionOptions.RB_CLOSE)
            viewModel.actionOptions(ActionOptions.RB_CLOSE, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_ACCEPT)
            viewModel.actionOptions(ActionOptions.RB_ACCEPT, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_DECLINE)
            viewModel.actionOptions(ActionOptions.RB_DECLINE, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_CLOSE_APPROVE)
            viewModel.actionOptions(ActionOptions.RB_CLOSE_APPROVE, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_CLOSE_DECLINE)
            viewModel.actionOptions(ActionOptions.RB_CLOSE_DECLINE, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_REOPEN)
            viewModel.actionOptions(ActionOptions.RB_REOPEN, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_ACCEPT_SUGGESTED)
            viewModel.actionOptions(ActionOptions.RB_ACCEPT_SUGGESTED, actionOptionSubmitDto)
        else if (option == ActionOptions.RB_DECLINE_SUGGESTED)
            viewModel.actionOptions(ActionOptions.RB_DECLINE_SUGGESTED, actionOptionSubmitDto)
        else if (option == ActionOptions.RA_ACCEPT)
            viewModel.actionOptions(ActionOptions.RA_ACCEPT, actionOptionSubmitDto)
        else if (option == ActionOptions.RA_DECLINE)
            viewModel.actionOptions(ActionOptions.RA_DECLINE, actionOptionSubmitDto)
        else if (option == ActionOptions.RA_CLOSE)
            viewModel.actionOptions(ActionOptions.RA_CLOSE, actionOptionSubmitDto)
    }

    /**
     * Every choice closes the dialog and replaces the adapter's list with a subset of
     * filteredActions. Nothing changes while that list is null or empty.
     */
    private fun showFilterDialog() {
        val dialog = Dialog(this, R.style.dialog_theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.actions_filter_dialog_layout)
        val window = dialog.window
        if (window != null) {
            val wlp: WindowManager.LayoutParams = window.attributes
            wlp.gravity = Gravity.CENTER
            window.attributes = wlp
        }
        dialog.show()
        val continueTextView = dialog.findViewById<TextView>(R.id.requiresResponseFilterTextView) as TextView
        val raisedByTextView = dialog.findViewById<TextView>(R.id.raisedByFilterTextView) as TextView
        val raisedAgainstTextView = dialog.findViewById<TextView>(R.id.raisedAgainstFilterTextView) as TextView
        val pendingTextView = dialog.findViewById<TextView>(R.id.pendingFilterTextView) as TextView
        val pendingOverdueTextView = dialog.findViewById<TextView>(R.id.pendingOverdueFilterTextView) as TextView
        val closePendingTextView = dialog.findViewById<TextView>(R.id.closePendingFilterTextView) as TextView
        val pendingDeclinedTextView = dialog.findViewById<TextView>(R.id.pendingDeclineFilterTextView) as TextView
        val overdueTextView = dialog.findViewById<TextView>(R.id.overdueFilterTextView) as TextView
        val closedTextView = dialog.findViewById<TextView>(R.id.closedFilterTextView) as TextView
        val resetTextView = dialog.findViewById<TextView>(R.id.resetFilterTextView) as TextView
        val cancelBtn = dialog.findViewById<MaterialButton>(R.id.actionFilterCancelButton) as MaterialButton

        // Uses the custom label so the filter text matches the wording shown in the list.
        if (!raisedAgainstLabel.isBlank())
            raisedAgainstTextView.setText(raisedAgainstLabel + " me")
        else
            raisedAgainstTextView.setText("Raised Against me")

        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        // Keeps actions where the first log expects a reply from the current user, or where the
        // last communication has no read date, and whose status is not the closed string. The
        // closed comparison is case-sensitive against a string resource. Every action must have at
        // least one log, or get(0) throws.
        continueTextView.setOnClickListener {
            dialog.dismiss()
            if (adapter != null)
                if (filteredActions != null && !filteredActions!!.isEmpty())
                    if (adapter != null) {
                        // Awaiting the user's reply or holding an unread last message, and not closed
                        adapter!!.setActions(filteredActions?.filter {
                            (it.logs.get(0).userToReplyId == authProvider.currentSession?.sub || (!it.communications.isNullOrEmpty() && it.communications.get(it.communications.size - 1).readDate == null)) && !it.status?.equals(resources.getString(R.string.action_status_closed))!!
                        }?.toMutableList()!!, raisedAgainstLabel, isNetAvailable)
                    }
        }
        // Compares raisedById with the session sub. With no session, the sub is null and only
        // actions with a null raisedById match.
        raisedByTextView.setOnClickListener {
            dialog.dismiss()
            if (adapter != null)
                if (filteredActions != null && !filteredActions!!.isEmpty())
                    if (adapter != null) {
                        adapter!!.setActions(filteredActions?.filter { it.raisedById == authProvider.currentSession?.sub }?.toMutableList()!!, raisedAgainstLabel, isNetAvailable)
                    }
        }
        raisedAgainstTextView.setOnClickListener {
            dialog.dismiss()
            if (adapter != null)
                if (filteredActions != null && !filteredActions!!.isEmpty())
                    if (adapter != null) {
                        adapter!!.setActions(filteredActions?.filter { it.raisedAgainstId == authProvider.currentSession?.sub }?.toMutableList()!!, raisedAgainstLabel, isNetAvailable)
                    }
        }
        // The status filters use the text shown on each option as the status to match, so each
        // label has to equal a status value, ignoring case.
        pendingTextView.setOnClickListener {
            dialog.dismiss()
            filter(pendingTextView.text.toString())
        }
        pendingOverdueTextView.setOnClickListener {
            dialog.dismiss()
            filter(pendingOverdueTextView.text.toString())
        }
        closePendingTextView.setOnClickListener {
            dialog.dismiss()
            filter(closePendingTextView.text.toString())
        }
        pendingDeclinedTextView.setOnClickListener {
            dialog.dismiss()
            filter(pendingDeclinedTextView.text.toString())
        }
        overdueTextView.setOnClickListener {
            dialog.dismiss()
            filter(overdueTextView.text.toString())
        }
        closedTextView.setOnClickListener {
            dialog.dismiss()
            filter(closedTextView.text.toString())
        }
        // Shows the full list again, even if search text is still in the box.
        resetTextView.setOnClickListener {
            dialog.dismiss()
            if (adapter != null)
                if (filteredActions != null && !filteredActions!!.isEmpty())
                    if (adapter != null) {
                        adapter!!.setActions(filteredActions!!, raisedAgainstLabel, isNetAvailable)
                    }
        }
    }

    /**
     * Keeps only actions whose status equals filterStatus, ignoring case. For example, "overdue"
     * matches "Overdue", and null or empty statuses never match.
     */
    private fun filter(filterStatus: String) {
        if (adapter != null)
            if (filteredActions != null && !filteredActions!!.isEmpty())
                if (adapter != null) {
                    adapter!!.setActions(filteredActions?.filter { it.status != null && !it.status!!.isEmpty() && it.status!!.equals(filterStatus, true) }?.toMutableList()!!, raisedAgainstLabel, isNetAvailable)
                }
    }

    /**
     * DatePicker months start at 0, as Calendar's do, so they can be passed straight through. The
     * server format yyyy-MM-dd goes into suggestedDate, and dd/MM/yyyy is what the field shows.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(year, month, dayOfMonth)
        val currentDateString = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
        suggestedDate = currentDateString
        val newDateString = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
        etSuggestedDate.setText(newDateString)

    }
}
