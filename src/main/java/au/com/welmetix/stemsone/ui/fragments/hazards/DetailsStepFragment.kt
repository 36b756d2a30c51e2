/*
 * Runs one step of a hazard form, letting the user edit the title, description, date and time,
 * eliminated flag and comment, organisational unit, type and sub-type, and reporter of the
 * inherited hazard. onCreateView starts any view-model loads still pending, binds the views,
 * restores a parcelled hazard and fills the views from it. The observers registered in
 * onActivityCreated fill the type cache, the org tree and the reporter spinner once data arrives.
 * Edits reach the hazard through text watchers, picker callbacks and dialog callbacks, and onPause
 * copies the text fields once more. validate checks the required fields in a fixed order and stops
 * at the first gap.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.views.tree.TreeNode
import au.com.welmetix.stemscommon.ui.views.tree.TreeSelection
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.hazards.HazardStatuses
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardSubTypeDomain
import au.com.welmetix.stemsone.domain.entities.HazardTypeDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.dialogs.HazardTypesSelectorDialog
import au.com.welmetix.stemsone.ui.fragments.DatePickerFragment
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers
import au.com.welmetix.stemsone.ui.fragments.TimePickerFragment
import au.com.welmetix.stemsone.ui.viewModels.HazardFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemsone.utils.DateUtils

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Calendar
import java.util.Date

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Registers itself as the listener for the date picker, time picker, org tree and type dialog, so
 * their results come back through the callback overrides below.
 */
class DetailsStepFragment : HazardStepFragment(FragmentIdentifiers.HAZARD_DETAILS_STEP), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
    TreeViewSelector.TreeViewSelectorListener, HazardTypesSelectorDialog.OnTypeSelectedListener {

    /**
     * Built in onCreate because it needs a context; setupViews dereferences it with !!, so
     * onCreate must run before onCreateView.
     */
    private var statuses: HazardStatuses? = null

    /**
     * Every view reference stays null until getViews runs inside onCreateView, which is why later
     * code uses !! or ?. on them.
     */
    private var typeInputLayout: TextInputLayout? = null
    private var titleInputLayout: TextInputLayout? = null
    private var descInputLayout: TextInputLayout? = null
    private var eliminatedCommentInputLayout: TextInputLayout? = null
    private var titleInputControl: TextInputEditText? = null
    private var descInputControl: TextInputEditText? = null
    private var typeEditText: EditText? = null
    private var dateEditText: EditText? = null
    private var timeEditText: EditText? = null
    private var eliminatedCheckBox: CheckBox? = null
    private var eliminatedCommentEditText: EditText? = null
    private var orgStructureTree: TreeViewSelector? = null
    private var reportedBySpinner: SmartMaterialSpinner<UserDomain>? = null

    /**
     * sharedViewModel scopes this model to the host activity, so its loaded data and LiveData
     * state outlive this fragment. usersViewModel below is scoped to this fragment only.
     */
    private val hazardFormViewModel: HazardFormViewModel by sharedViewModel()
    private val usersViewModel: UsersViewModel by viewModel()
    private val authProvider : AuthenticationProvider by inject()

    /**
     * Local caches filled by the observers; setSelectedType and the type dialog read types, and
     * the spinner adapter is built over users.
     */
    private var types = ArrayList<HazardTypeDomain>()
    private var users = ArrayList<UserDomain>()

    companion object {
        fun newInstance() = DetailsStepFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statuses = HazardStatuses(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_hazard_details_step, container, false) as LinearLayout
        // Loads start before the views exist; their results are only consumed by observers
        // registered later in onActivityCreated.
        loadViewModelData()
        getViews(rootView)
        // Restoring before setupViews means the views are filled from the parcelled hazard, not
        // the inherited one.
        restoreInstanceState(savedInstanceState)
        setupViews()
        return rootView
    }

    /**
     * Keeps the calendar day of the stored date and replaces only the hour and minute, leaving
     * seconds and milliseconds as stored. For example, a stored 3 March 10:15 and a pick of 14:30
     * give 3 March 14:30. With no stored date (zero or less), today's date with the current
     * seconds is used.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        val currentDate = hazard.date
        var combinedCalendar = Calendar.getInstance()
        if (currentDate > 0) {
            val currentDateToDate = Date()
            currentDateToDate.time =  currentDate
            combinedCalendar.time = currentDateToDate
            combinedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            combinedCalendar.set(Calendar.MINUTE, minute)
        } else {
            combinedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            combinedCalendar.set(Calendar.MINUTE, minute)
        }
        val adjustedDate = combinedCalendar.time.time
        hazard.date = adjustedDate
        timeEditText!!.setText(DateUtils.toShortTime(adjustedDate))
    }

    /**
     * Calendar.set with five fields leaves seconds and milliseconds at the current instant, while
     * the hour and minute come from the stored date. The month is zero-based from both the
     * DatePicker and Calendar, so it passes straight through. With no stored date, the current
     * time of day is kept.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        val currentDate = hazard.date
        var combinedCalendar = Calendar.getInstance()
        if (currentDate > 0) {
            val currentDateToDate = Date()
            currentDateToDate.time =  currentDate
            val existingD = Calendar.getInstance()
            existingD.time = currentDateToDate
            combinedCalendar.set(year, month, dayOfMonth,
                existingD.get(Calendar.HOUR_OF_DAY), existingD.get(Calendar.MINUTE))
        } else {
            // The three-argument set changes only the date fields, so the time of day stays at
            // now.
            combinedCalendar.set(year, month, dayOfMonth)
        }
        val adjustedDate = combinedCalendar.time.time
        hazard.date = adjustedDate
        dateEditText!!.setText(DateUtils.toShortDate(adjustedDate))
    }

    /**
     * A null selection clears orgStructureId; the id is also echoed back so the tree shows it as
     * selected.
     */
    override fun onTreeNodeSelected(node: TreeSelection?, tag: Any?) {
        hazard.orgStructureId = node?.id
        orgStructureTree!!.setSelectedNode(node?.id)
    }

    override fun onTypeSelected(type: HazardTypeDomain?, subType: HazardSubTypeDomain?) {
        // Both ids are cleared first because setSelectedType does not reset subTypeId when it
        // finds no type, so a null pick would otherwise leave the old sub-type id behind.
        hazard.typeId = 0
        hazard.subTypeId = 0
        typeEditText?.setText(null)

        setSelectedType(type?.serverId, subType?.serverId)
    }

    override fun onPause() {
        super.onPause()
        // Copies the text fields into the hazard again when the step is left, on top of the
        // per-keystroke watchers.
        val title = titleInputControl!!.text
        val description = descInputControl!!.text
        val eliminatedComment = eliminatedCommentEditText!!.text
        if (title != null) {
            hazard.title = title.toString()
        }
        if (description != null) {
            hazard.description = description.toString()
        }
        // The eliminated comment is kept only while the checkbox is ticked; otherwise it is set to
        // null, even if text remains in the hidden field.
        if (eliminatedComment != null && eliminatedCheckBox!!.isChecked) {
            hazard.eliminatedComment = eliminatedComment.toString()
        } else {
            hazard.eliminatedComment = null
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are registered here because viewLifecycleOwner exists only after onCreateView
        // has returned.
        observeViewModel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that restoreInstanceState reads.
        outState.putParcelable(BundleKeys.HAZARD_KEY, hazard)
        super.onSaveInstanceState(outState)
    }

    private fun observeViewModel() {
        hazardFormViewModel.orgStructuresFiltered.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                // Null data becomes an empty list, so the tree is still loaded, just with no
                // nodes.
                Status.SUCCESS -> setupOrgStructure(it.data ?: ArrayList())
                // On error, the toast text depends on whether a network connection is available at
                // that moment.
                Status.ERROR -> if (ConnectivityHelper.isNetworkAvailable(context)) {
                    Toast.makeText(context, R.string.generic_error_description, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        })

        hazardFormViewModel.types.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // Replaces the cache, then re-applies the hazard's stored ids so the type
                    // field shows names once types are known.
                    types.clear()
                    types.addAll(it.data ?: ArrayList())
                    setSelectedType(hazard.typeId, hazard.subTypeId)
                }

                Status.ERROR -> Toast.makeText(context, R.string.hazard_error_types_could_not_load, Toast.LENGTH_LONG).show()
                else -> {}
            }
        })

        usersViewModel.users.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    Log.d("HazardFormActivity.observeUserViewModel: observer users success = ${it.data?.size}")
                    users.clear()
                    users.addAll(it.data ?: ArrayList())
                    // Sorts by upper-cased given name, giving an order that ignores case.
                    users.sortBy { user -> user.givenName!!.toUpperCase() }

                    val adapter = ReportedByUsersAdapter(activity!!, users)
                    reportedBySpinner?.adapter = adapter

                    // without a stored reporter, select the signed-in user
                    val hazardReportedBySub = hazard.reportedBy
                    if (hazardReportedBySub.isNullOrEmpty()) {
                        reportedBySpinner?.adapter.let {
                            // A user is selected only if id, given name and surname all match the
                            // session, ignoring case. The loop does not stop at a match, so with
                            // duplicates the last matching index wins.
                            users.forEachIndexed { index, user ->
                                if (user.user_id.equals(authProvider.currentSession?.sub.toString(), true) &&
                                    user.givenName.equals(authProvider.currentSession?.givenName, true) &&
                                    user.surname.equals(authProvider.currentSession?.familyName, true)) {
                                        reportedBySpinner?.setSelection(index)
                                }
                            }
                        }
                        // The reporter id is written from the session even when no user in the
                        // list matched.
                        hazard.reportedBy = authProvider.currentSession?.sub.toString()
                    } else {
                        reportedBySpinner?.adapter.let {
                            // A stored reporter is matched by user id and reporter type, both
                            // ignoring case.
                            users.forEachIndexed { index, user ->
                                if (user.user_id.equals(hazard.reportedBy, true) && user.type.equals(hazard.reportedByType, true)) {
                                    reportedBySpinner?.setSelection(index)
                                }
                            }
                        }
                    }
                }
                Status.ERROR -> Log.d("HazardFormActivity.observeUserViewModel: observer users error")
                else -> {}
            }
        })
    }

    /**
     * Each load is started only when its LiveData currently holds LOADING. A value that is null or
     * already SUCCESS/ERROR triggers no reload, so data already held by the shared model is
     * reused.
     */
    private fun loadViewModelData() {
        if (hazardFormViewModel.orgStructures.value?.status == Status.LOADING) {
            hazardFormViewModel.loadOrgStructures()
        }
        if (hazardFormViewModel.orgStructuresFiltered.value?.status == Status.LOADING) {
            hazardFormViewModel.loadOrgStructuresFiltered()
        }
        if (hazardFormViewModel.types.value?.status == Status.LOADING) {
            hazardFormViewModel.loadTypes()
        }
        if (usersViewModel.users.value?.status == Status.LOADING) {
            Log.d("HazardFormActivity.loadViewModelData: loading users")
            usersViewModel.loadUsers()
        }
    }

    private fun getViews(rootView: LinearLayout) {
        typeInputLayout = rootView.findViewById(R.id.typeInputLayout)
        typeEditText = rootView.findViewById(R.id.typeEditText)
        titleInputLayout = rootView.findViewById(R.id.titleInputLayout)
        titleInputControl = rootView.findViewById(R.id.titleEditText)
        descInputLayout = rootView.findViewById(R.id.descInputLayout)
        descInputControl = rootView.findViewById(R.id.descEditText)
        dateEditText = rootView.findViewById(R.id.dateEditText)
        timeEditText = rootView.findViewById(R.id.timeEditText)
        eliminatedCheckBox = rootView.findViewById(R.id.eliminatedCheckBox)
        eliminatedCommentInputLayout = rootView.findViewById(R.id.eliminatedCommentInputLayout)
        eliminatedCommentEditText = rootView.findViewById(R.id.eliminatedCommentEditText)
        orgStructureTree = rootView.findViewById(R.id.organisationalStructureTreeSelector)
        reportedBySpinner = rootView.findViewById(R.id.reportedBySpinner)
    }

    private fun setupViews() {
        // Returns before any value is filled or listener attached when the host is not an
        // AppCompatActivity, which the dialog helpers below require.
        if (activity !is AppCompatActivity) {
            return
        }

        val date = hazard.date
        val isEditMode = isInEditMode()

        titleInputControl!!.setText(hazard.title)
        descInputControl!!.setText(hazard.description)

        // A missing date (zero or less) is replaced by now and written back, so the hazard always
        // carries a date after this point.
        if (date > 0) {
            dateEditText!!.setText(DateUtils.toShortDate(date))
            timeEditText!!.setText(DateUtils.toShortTime(date))
        } else {
            val dateTime = Calendar.getInstance().time.time
            dateEditText!!.setText(DateUtils.toShortDate(dateTime))
            timeEditText!!.setText(DateUtils.toShortTime(dateTime))
            hazard.date = dateTime
        }

        // INVISIBLE rather than GONE keeps the comment field's space in the layout when it is
        // hidden.
        if (statuses?.isEliminated(hazard)!!) {
            eliminatedCheckBox?.isChecked = true
            eliminatedCommentEditText?.setText(hazard.eliminatedComment)
            eliminatedCommentInputLayout?.visibility = View.VISIBLE
        } else {
            eliminatedCheckBox?.isChecked = false
            eliminatedCommentEditText?.setText(null)
            eliminatedCommentInputLayout?.visibility = View.INVISIBLE
        }

        typeEditText!!.setOnClickListener {
            // The dialog gets the current ids and the cached types; its choice arrives through
            // onTypeSelected.
            HazardTypesSelectorDialog.show(activity as AppCompatActivity, hazard.typeId, hazard.subTypeId, types)
                .setListener(this)
        }

        dateEditText!!.setOnClickListener {
            // Sets a flag on DatePickerFragment itself before showing it, so it is set for that
            // dialog whichever caller shows it next.
            DatePickerFragment.preventFutureDates = true
            if (activity is AppCompatActivity) {
                DatePickerFragment.show(activity as AppCompatActivity, this, hazard.date)
            }

        }

        timeEditText!!.setOnClickListener {
            if (activity is AppCompatActivity) {
                TimePickerFragment.show(activity as AppCompatActivity, this, hazard.date)
            }
        }

        orgStructureTree?.setListener(this)

        // Ticking switches the hazard to the eliminated status id and name; unticking switches it
        // to the no-controls ones and clears any comment error left by validate.
        eliminatedCheckBox!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                hazard.statusId = statuses!!.eliminatedStatusId
                hazard.status = statuses!!.eliminatedStatusName
                eliminatedCommentInputLayout!!.visibility = View.VISIBLE
                scrollToBottom()

            } else {
                hazard.statusId = statuses!!.noControlsStatusId
                hazard.status = statuses!!.noControlsStatusName
                eliminatedCommentInputLayout!!.visibility = View.INVISIBLE
                eliminatedCommentInputLayout!!.error = null
            }
        }

        // Each keystroke is written to the hazard, and the error set by validate is cleared once
        // the field is non-empty. The two watchers below follow the same pattern.
        titleInputControl!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hazard.title = s.toString()
                if (!TextUtils.isEmpty(s)) {
                    titleInputLayout!!.error = null
                }
            }
        })

        descInputControl!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hazard.description = s.toString()
                if (!TextUtils.isEmpty(s)) {
                    descInputLayout!!.error = null
                }
            }
        })

        eliminatedCommentEditText!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                hazard.eliminatedComment = s.toString()
                if (!TextUtils.isEmpty(s)) {
                    eliminatedCommentInputLayout!!.error = null
                }
            }
        })

        // In edit mode the eliminated state cannot be changed, and validate then skips the comment
        // requirement.
        if (isEditMode) {
            eliminatedCheckBox!!.isEnabled = false
            eliminatedCommentInputLayout!!.isEnabled = false
        }

        reportedBySpinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The selected item is cast straight to UserDomain; the spinner adapter is built
                // over the users list.
                val selectedUser = parent?.getItemAtPosition(position) as UserDomain

                if (view != null) {
                    (view as TextView).setPadding(0, 0, 0, 10)
                }

                // Stores the reporter id, a "given surname" display name and the reporter type,
                // which the stored-reporter match in the users observer compares against.
                hazard.reportedBy = selectedUser.user_id
                hazard.reportedByName = "${selectedUser.givenName} ${selectedUser.surname}"
                hazard.reportedByType = selectedUser.type
            }
        })
    }

    /**
     * Finds the type by server id. The sub-type is searched across the sub-types of every cached
     * type, not only the matched one. For example, type "A" with a matching sub-type "B" sets both
     * ids and shows "A - B". A found type without a found sub-type sets subTypeId to 0. No found
     * type shows an empty field and sets typeId to 0.
     */
    private fun setSelectedType(typeId: Int?, subTypeId: Int?) {
        val type = types.find { t -> t.serverId == typeId }
        val subType = types.flatMap { t -> t.subTypes }.find { st -> st.serverId == subTypeId }

        var typeText: String?
        if (type != null) {
            typeText = type.type
            hazard.typeId = typeId!!
            hazard.typeString = typeText
            if (subType != null) {
                hazard.subTypeId = subTypeId!!
                typeText += " - ${subType.subType}"
                hazard.typeString = typeText
            } else {
                hazard.subTypeId = 0
            }
        } else {
            typeText = ""
            hazard.typeId = 0
        }

        typeEditText?.setText(typeText)
    }

    /**
     * Maps each filtered org structure to a tree node carrying its id, name, parent id and
     * selectable flag.
     */
    private fun setupOrgStructure(orgStructures: List<OrgStructureFilteredDomain>) {
        Log.d("DetailsStepFragment.setupOrgStructure: received ${orgStructures.size} org structures")
        val treeNodes = ArrayList<TreeNode>()

        for (orgStructure in orgStructures) {
            val node = TreeNode(
                orgStructure.orgStructureId,
                orgStructure.name,
                orgStructure.parentId,
                orgStructure.selectable,
                false
            )
            treeNodes.add(node)
        }

        val selectedOrgStructureId = hazard.orgStructureId

        // Nodes are loaded before the stored selection is applied, so the selected id can be found
        // in the tree.
        orgStructureTree?.loadNodes(treeNodes)

        if (!selectedOrgStructureId.isNullOrEmpty()) {
            orgStructureTree?.setSelectedNode(hazard.orgStructureId)
        }
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        // Replaces the inherited hazard only when a saved bundle holds one under HAZARD_KEY;
        // otherwise the existing hazard stays.
        if (savedInstanceState != null) {
            val hazard: HazardDomain? =
                savedInstanceState.getParcelable(BundleKeys.HAZARD_KEY)
            if (hazard != null) {
                this.hazard = hazard
            }
        }
    }

    /**
     * Checks title, description, org unit, type and then the eliminated comment, in that order.
     * The first gap sets an error on that field and returns false, so only one error shows at a
     * time. The type check reads the field text, which setSelectedType leaves empty when no type
     * matches. The comment is required only when eliminated is ticked and the form is not in edit
     * mode.
     */
    override fun validate(): Boolean {
        val isEditMode = isInEditMode()
        return when {
            TextUtils.isEmpty(titleInputControl!!.text) -> {
                titleInputLayout!!.error = getString(R.string.hazard_title_required)
                return false
            }
            TextUtils.isEmpty(descInputControl!!.text) -> {
                descInputLayout!!.error = getString(R.string.hazard_description_required)
                return false
            }
            hazard.orgStructureId.isNullOrEmpty() -> {
                orgStructureTree!!.setError(getString(R.string.org_structure_required))
                return false
            }
            TextUtils.isEmpty(typeEditText!!.text) -> {
                typeInputLayout!!.error = getString(R.string.hazard_type_required)
                return false
            }
            eliminatedCheckBox!!.isChecked -> when {
                TextUtils.isEmpty(eliminatedCommentEditText!!.text) && !isEditMode -> {
                    eliminatedCommentInputLayout!!.error = getString(R.string.hazard_eliminated_comment_required)
                    return false
                }
                else -> return true
            }
            else -> return true
        }
    }
}
