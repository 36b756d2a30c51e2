/*
 * Collects the details of one event group for the event held in EventFormEntryActivity.event and
 * writes them into an EventDetailsDomain. initialize starts every load on the view models,
 * registers observers that fill spinners, lists and field settings as data arrives, reads the
 * intent, restores saved state and wires the views. Spinner listeners, multi-select dialogs, the
 * person and amount entry panels and the risk picker all write straight into eventDetails, so that
 * object is the shared state of the screen. On save, validate checks the required fields, then
 * submitForm copies the text inputs in, places the details in the event's list, stores them in
 * edit mode and finishes.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.adapters.BullettedStringAdapter
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.RiskMatrixBusiness
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.CustomizedEventFormSettingsDomain
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.domain.riskmatrix.ParsedRiskScore
import au.com.welmetix.stemsone.ui.adapters.EnvironmentAmountsAdapter
import au.com.welmetix.stemsone.ui.adapters.EventRecordsAdapter
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.Utils
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.android.synthetic.main.activity_event_group_form.*
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Form screen for one event group. eventGroupId picks which field sections are shown, and the
 * edits are written straight into eventDetails. Reads the launch intent and builds the
 * multi-select dialogs and their click handlers.
 *
 * Required fields are marked by a trailing "*" on their label or hint, so changing a label's text
 * also changes whether it is enforced.
 */
class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    /**
     * Group ids used both to pick the section in setupViews and populateLists and to match
     * settings by eventGroupId; any value outside this set falls to the else branches, which title
     * the screen with the form name.
     */
    companion object {
        const val DAMAGE_ID = 2
        const val ENVIRONMENTAL_ID = 3
        const val INJURY_ID = 1
        const val NEAR_MISS_ID = 4
        const val OTHER_ID = 5

        /**
         * Form modes read by readIntent, setupViews and submitForm. Only these two values are
         * compared against; any other mode takes the id-matching branch of submitForm's placement
         * step but skips the update call.
         */
        const val NEW_MODE = 0
        const val EDIT_MODE = 3

        @JvmOverloads
        fun startActivity(
            activity: AppCompatActivity,
            eventDetailsDomain: EventDetailsDomain? = null,
            groupId: Int = 0,
            mode: Int = NEW_MODE,
            position: Int = -1,
            formName: String = "") {

            // Every extra except the details is always written, so readIntent can read the form
            // name with a non-null cast; the details extra is skipped when null, which readIntent
            // treats as no replacement.
            val intent = Intent(activity, EventGroupFormActivity::class.java)
            eventDetailsDomain?.let { eventGroup ->
                intent.putExtra(BundleKeys.EVENT_GROUP_KEY, eventGroup)
            }
            intent.putExtra(BundleKeys.EVENT_GROUP_ID_KEY, groupId)
            intent.putExtra(BundleKeys.FORM_MODE_KEY, mode)
            intent.putExtra(BundleKeys.EVENT_FORM_POSITION, position)
            intent.putExtra(BundleKeys.EVENT_FORM_NAME, formName)
            activity.startActivity(intent)
        }
    }


    /**
     * Keys for onSaveInstanceState and restoreInstanceState; the class-name prefix keeps them
     * distinct from other keys stored in the same bundle.
     */
    private val EVENT_DETAILS_EXTRA_KEY = "EventGroupFormActivity.eventDetails"
    private val EVENT_GROUP_ID_EXTRA_KEY = "EventGroupFormActivity.eventGroupId"

    /**
     * View models are resolved lazily through Koin; initialize starts all their loads and the
     * results arrive through the observers in observeViewModel.
     */
    private val viewModel by viewModel<EventFormViewModel>()
    private val eventDetailsViewModel by viewModel<EventDetailsViewModel>()
    private val authProvider by inject<AuthenticationProvider>()
    private val usersViewModel by viewModel<UsersViewModel>()
    private val dashboardViewModel by viewModel<DashboardViewModel>()
    /**
     * Set in initialize from EventFormEntryActivity.event, which must be non-null then or the !!
     * throws. It is the same object, not a copy, so submitForm's changes to its eventDetails list
     * are visible through that field.
     */
    private lateinit var event: EventDomain
    /**
     * Read from the intent and not saved in the instance state bundle; readIntent runs again on
     * recreation and reads it back.
     */
    private var formMode = NEW_MODE
    private var isChecklistShown: Boolean = false
    private var isQuestionShown: Boolean = false
    private var selectedTreatmentTypeID: Int = 0
    private var selectedAmountTypeID: Int = 0
    /**
     * The details being edited. It starts as an empty instance, may be replaced by the intent
     * extra and then by saved state, and restoreInstanceState makes it non-null afterwards;
     * listeners and dialogs write into whichever instance is current at the time they fire.
     */
    internal var eventDetails: EventDetailsDomain? = EventDetailsDomain()
    /**
     * Point at the risk selector and display view that the next onActivityResult updates;
     * setupRiskMatrixCommand and each selector click overwrite both.
     */
    private var riskScoreDisplayTextView: TextView? = null
    private var selectRiskScoreTextView: TextView? = null
    /**
     * The last scores returned by the risk matrix screen, kept alongside the ids that
     * onActivityResult writes into eventDetails.
     */
    internal var actualRisk: ParsedRiskScore? = null
    internal var potentialRisk: ParsedRiskScore? = null
    /**
     * True when the pending risk pick is for actual risk, false for potential; always set together
     * with the two view fields above.
     */
    internal var isActualRisk: Boolean = false
    internal var riskMatrixBusiness: RiskMatrixBusiness? = null

    /**
     * Users minus those of type "user", with the placeholder at index 0. It backs both person
     * spinners, so its indices are spinner positions; it is lateinit and set only by the users
     * observer, so editing a person before users have loaded throws.
     */
    private lateinit var personnelList: List<UserDomain>
    /**
     * Lists behind the spinners and dialogs, refilled by the observers. Most spinner lists get a
     * placeholder at index 0, and the listeners treat position 0 as no choice, writing 0 into the
     * matching id.
     */
    private var users: ArrayList<UserDomain> = ArrayList()
    private var eventTypes: ArrayList<EventTypesDomain> = ArrayList()
    private var eventCategories: ArrayList<EventCategoryDomain> = ArrayList()
    private var eventSubCategories: ArrayList<EventSubCategoryDomain> = ArrayList()
    private var bodyPartList: ArrayList<BodyPartDomain> = ArrayList()
    private var natureOfInjuryList: ArrayList<NatureOfInjuryDomain> = ArrayList()
    private var injuryMechanismList: ArrayList<InjuryMechanismDomain> = ArrayList()
    private var agencyOfInjuryList: ArrayList<AgencyOfInjuryDomain> = ArrayList()
    private var treatmentTypeList: ArrayList<TreatmentTypeDomain> = ArrayList()
    private var amountTypeList: ArrayList<AmountTypeDomain> = ArrayList()
    private var assetList: ArrayList<AssetDomain> = ArrayList()
    private var checklist: ArrayList<ChecklistsDomain> = ArrayList()
    private var questionsList: ArrayList<QuestionnairesDomain> = ArrayList()
    private var treatmentTypeNames: ArrayList<String> = ArrayList()
    private var amountTypeNames: ArrayList<String> = ArrayList()
    /**
     * Index in event.eventDetails that a NEW_MODE save replaces; -1, the default, makes the save
     * append instead.
     */
    private var arrayPosition = -1
    private var formName: String = ""

    /**
     * Adapter for the editable persons list. It is lateinit and created in setupViews, so the
     * save, edit and delete handlers must not run before setupViews.
     */
    internal lateinit var personsInvolvedAdapter: PersonsInvolvedAdapter
    /**
     * Involvement types with a placeholder at index 0, in the same order as the involvement
     * spinner's adapter, so an index here is a spinner position.
     */
    private var involvementTypes = arrayListOf<PersonInvolvementTypesDomain>()
    // EDIT PERSON INVOLVED
    private var personInvolvedToEdit: PersonInvolvedDomain? = null
    /**
     * -1 means no person is being edited; it is paired with personInvolvedToEdit. -1 means the
     * person entry panel adds a new person. Any other value is the index in
     * eventDetails.personsInvolved that the next save replaces.
     */
    private var personEditPosition: Int = -1

    /**
     * Values 1 to 5 select a section in setupViews. 0 or any other value takes the else branch,
     * which titles the screen with the form name. Only settings whose eventGroupId equals this
     * value are applied, so it must be set before setupFieldSettings runs.
     */
    private var eventGroupId: Int = 0

    /**
     * One dialog per multi-select list, replaced by each setupListSelectors call that finds its
     * list non-empty. The click handlers read these fields at tap time, so they always show the
     * latest build; while a field is null a tap does nothing.
     */
    private var questionsSelectDialog: MultiSelectDialog? = null
    private var checklistSelectDialog: MultiSelectDialog? = null
    private var bodyPartsSelectDialog: MultiSelectDialog? = null
    private var natureInjurySelectDialog: MultiSelectDialog? = null
    private var injuryMechanismSelectDialog: MultiSelectDialog? = null
    private var agencyOfInjurySelectDialog: MultiSelectDialog? = null


    /**
     * Order matters: every load starts first, event is taken before anything reads it, observers
     * are registered, readIntent sets eventGroupId, formMode and eventDetails and starts the
     * group-specific loads, saved state then overrides eventDetails and eventGroupId, and
     * setupViews reads all of these to pick and fill the section.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        usersViewModel.loadUsers()
        eventDetailsViewModel.loadBodyPartsEtc()
        eventDetailsViewModel.loadAssets()
        dashboardViewModel.getRiskMatrix()
        viewModel.loadFieldSettings()
        viewModel.loadCustomizedFormFieldSettings()
        viewModel.loadInvolvementTypes()

        // Throws if EventFormEntryActivity.event has not been set before this screen opens.
        event = EventFormEntryActivity.event!!

        observeViewModel()
        // readIntent runs before restoreInstanceState, so after recreation the saved eventDetails
        // wins over the copy in the intent and edits already written into it survive.
        readIntent()
        restoreInstanceState(savedInstanceState)
        setupViews()


        Log.d("event title " + event.title)

    }

    /**
     * Only overrides values when a bundle exists, that is on recreation. getInt returns 0 for a
     * missing key, which is none of the group ids 1 to 5.
     */
    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            eventDetails = savedInstanceState.getParcelable(EVENT_DETAILS_EXTRA_KEY) as EventDetailsDomain?
            eventGroupId = savedInstanceState.getInt(EVENT_GROUP_ID_EXTRA_KEY)
        }

        // A bundle or intent may carry a null parcelable; this fallback keeps eventDetails
        // non-null for the rest of the screen.
        if (eventDetails == null) {
            eventDetails = EventDetailsDomain()
        }
    }

    /**
     * Saves only eventDetails and eventGroupId. Text inputs are copied into eventDetails only by
     * submitForm, so their contents are not part of this parcel.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EVENT_DETAILS_EXTRA_KEY, eventDetails)
        outState.putInt(EVENT_GROUP_ID_EXTRA_KEY, eventGroupId)
    }


    /**
     * Runs after readIntent and restoreInstanceState, so eventGroupId and eventDetails are final
     * here. The toolbar, spinner listeners, person panel and save button are wired for every
     * group; the when block below then reveals the sections for eventGroupId.
     */
    private fun setupViews() {

        applicationContext?.let {
            val toolbar = findViewById<Toolbar>(R.id.flingAppBar)
            setSupportActionBar(toolbar)
            // The navigation icon goes through onBackPressed, which opens the save-changes dialog
            // instead of finishing directly.
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
            val ab: ActionBar? = supportActionBar

            Log.d("EventFormEntryActivity.setupViews: mode = $formMode")
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true)
                ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            }
            // Only reveals the entry panel; personEditPosition keeps its value, so after any
            // earlier edit was saved it is -1 and this panel adds a new person.
            findViewById<TextView>(R.id.addPersonInvolvedTextView).setOnClickListener {
                findViewById<LinearLayout>(R.id.personEntryContainer).visibility = View.VISIBLE
            }
            // Always true after restoreInstanceState; the title and description inputs start from
            // eventDetails.
            if (eventDetails != null) {
                findViewById<TextInputEditText>(R.id.titleInputControl)!!.setText(eventDetails?.title)
                findViewById<TextInputEditText>(R.id.descInputControl)!!
                    .setText(eventDetails?.description)
                // Event type, category and sub-category form a cascade: selecting a type loads its
                // categories, the categories observer reselects eventDetails.categoryId, which
                // fires the category listener and loads its sub-categories. Position 0 of each
                // spinner is the placeholder.
                findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.let {
                    it.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // A real type: record its id and load its categories. categoryId
                                // and subCategoryId are left as they are so the observers can
                                // reselect stored values, and the sub-category row stays hidden
                                // until a category is picked.
                                if (position > 0) {
                                    findViewById<LinearLayout>(R.id.eventCategoryContainer).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.eventSubCategoryContainer).visibility =
                                        View.GONE
                                    val selected: EventTypesDomain =
                                        parent?.getItemAtPosition(position)!! as EventTypesDomain
                                    // The view is the spinner's selected item view, cast to
                                    // TextView; it gets 10 pixels of bottom padding on each
                                    // selection.
                                    view?.let {
                                        (view as TextView).setPadding(0, 0, 0, 10)
                                    }
                                    eventDetails?.eventTypeId = selected.eventTypeId
                                    // retrieve list into spinner
                                    viewModel?.loadEventCategories(selected.eventTypeId)
                                    if (selected.eventCategories.isNullOrEmpty()) {

                                    } else {

                                    }
                                } else {
                                    // reset spinners
                                    viewModel?.loadEventCategories(0)
                                    // Zeroing all three ids clears the dependent choices, so
                                    // validate sees nothing chosen below the type.
                                    eventDetails?.eventTypeId = 0
                                    eventDetails?.categoryId = 0
                                    eventDetails?.subCategoryId = 0
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {

                            }
                        }
                }
                findViewById<AppCompatSpinner>(R.id.eventCategorySpinner)?.let {
                    it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Same pattern one level down: a real category loads its
                            // sub-categories and reveals their row, the placeholder clears the
                            // category and sub-category ids.
                            if (position > 0) {
                                findViewById<LinearLayout>(R.id.eventSubCategoryContainer).visibility =
                                    View.VISIBLE
                                val selected: EventCategoryDomain =
                                    parent?.getItemAtPosition(position)!! as EventCategoryDomain
                                view?.let {
                                    (view as TextView).setPadding(0, 0, 0, 10)
                                }
                                eventDetails?.categoryId = selected.categoryId
                                // retrieve list into spinner
                                viewModel?.loadEventSubCategories(selected.categoryId)
                            } else {
                                // reset spinners
                                viewModel?.loadEventSubCategories(0)
                                eventDetails?.categoryId = 0
                                eventDetails?.subCategoryId = 0
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
                }

                findViewById<AppCompatSpinner>(R.id.eventSubCategorySpinner)?.let {
                    it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Leaf of the cascade; it only writes subCategoryId.
                            if (position > 0) {
                                val selected: EventSubCategoryDomain =
                                    parent?.getItemAtPosition(position)!! as EventSubCategoryDomain
                                view?.let {
                                    (view as TextView).setPadding(0, 0, 0, 10)
                                }
                                eventDetails?.subCategoryId = selected.subCategoryId

                            } else {
                                // reset spinners
                                eventDetails?.subCategoryId = 0
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
                }

                // The injured person is stored either as the string personInjuredId for type
                // "personnel" or as the numeric associateInjuredId for any other type; setting one
                // clears the other. Example: a user of another type with user_id "17" gives
                // associateInjuredId 17 and personInjuredId "". Choosing the placeholder changes
                // neither id.
                findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner)?.let {
                    it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            if (position > 0) {
                                val selected: UserDomain =
                                    parent?.getItemAtPosition(position)!! as UserDomain
                                view?.let {
                                    (view as TextView).setPadding(0, 0, 0, 10)
                                }
                                if (selected.type.equals("personnel", ignoreCase = true)) {
                                    eventDetails?.personInjuredId = selected.user_id
                                    eventDetails?.associateInjuredId = 0
                                } else {
                                    eventDetails?.associateInjuredId = selected.user_id.toInt()
                                    eventDetails?.personInjuredId = ""
                                }
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
                }

                // Risks are shown as their stored ids until a score is picked; validate treats the
                // text "0", which an id of 0 prints, as no risk chosen.
                findViewById<TextView>(R.id.actualRiskTextView).text =
                    eventDetails?.actualRisk.toString()

                findViewById<TextView>(R.id.potentialRiskTextView).text =
                    eventDetails?.potentialRisk.toString()

                // The cost is shown through a string template, so a stored cost of 0.0 shows
                // "0.0", the exact text validate treats as missing when the cost is mandatory.
                findViewById<TextInputEditText>(R.id.estimatedCostInputControl).setText(
                    "${eventDetails?.estimatedCost}")

                // set recyclerview here
                personsInvolvedAdapter = PersonsInvolvedAdapter(false, ::handlePersonClicked, ::handlePersonEditDelete)
                // Editable list: this adapter gets handlePersonEditDelete, unlike the read-only
                // adapter the personsInvolved observer builds for a different RecyclerView.
                findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.setHasFixedSize(false)
                findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.layoutManager =
                    LinearLayoutManager(applicationContext)
                findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.adapter = personsInvolvedAdapter

                // load persons involved
                if (formMode != EDIT_MODE) {
                    // Outside EDIT_MODE the list shows the persons already in eventDetails; in
                    // EDIT_MODE it is not filled here, and persons loaded by readIntent appear in
                    // the separate read-only list.
                    if (eventDetails?.personsInvolved.isNullOrEmpty()) {

                    } else {
                        personsInvolvedAdapter.setPersonsInvolved(eventDetails?.personsInvolved!!)
                    }
                }

                // Cancel hides the panel, returns both spinners to their placeholders and clears
                // the description; nothing in eventDetails changes.
                findViewById<MaterialButton>(R.id.cancelPersonInvolvedButton)
                    .setOnClickListener {
                        findViewById<LinearLayout>(R.id.personEntryContainer).visibility =
                            View.GONE
                        // clear the entries
                        // personSpinner, involvementTypeSpinner
                        findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner).setSelection(0)
                        findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner).setSelection(
                            0)
                        findViewById<TextInputEditText>(R.id.involveDescInputControl).setText("")
                    }
                findViewById<MaterialButton>(R.id.savePersonInvolvedButton)
                    .setOnClickListener {
                        // Position 0 is the placeholder, so a save with no person chosen does
                        // nothing and leaves the panel open.
                        if (findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner).selectedItemPosition != 0) {
                            // get details
                            val personInvolvedDomain: UserDomain =
                                findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner)
                                    .selectedItem as UserDomain
                            // Copies identity and names from the chosen user; personId holds
                            // user_id whatever the user's type, with personType telling the types
                            // apart.
                            val person: PersonInvolvedDomain = PersonInvolvedDomain().apply {
                                this.personId = personInvolvedDomain.user_id
                                this.personType = personInvolvedDomain.type
                                this.givenName = personInvolvedDomain.givenName
                                this.surname = personInvolvedDomain.surname
                            }
                            val involvementType: PersonInvolvementTypesDomain =
                                findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner).selectedItem as PersonInvolvementTypesDomain
                            person.also {
                                it.involvementTypeId = involvementType.involvementTypeID
                                it.involvementType = involvementType.involvementTypeName
                                it.description =
                                    findViewById<TextInputEditText>(R.id.involveDescInputControl).text.toString()
                            }
                            // -1 appends a new person; otherwise the entry at personEditPosition
                            // is replaced, keeping the old entry's local and server ids and
                            // linking it to this eventDetails, and the change goes to
                            // updatePersonInvolved at once. New persons are only added to the list
                            // here. The !! calls need the edited person's ids and both ids of
                            // eventDetails to be non-null.
                            if (personEditPosition == -1) {
                                eventDetails?.personsInvolved?.add(person)
                            } else {
                                person.id = personInvolvedToEdit?.id!!
                                person.serverId = personInvolvedToEdit?.serverId!!
                                person.eventDetailsId = eventDetails?.id!!
                                person.serverEventDetailsId = eventDetails?.serverId!!
                                eventDetails?.personsInvolved?.set(personEditPosition, person)
                                // Reset so the next save from the panel adds instead of replacing.
                                personEditPosition = -1
                                viewModel?.updatePersonInvolved(person)
                            }
                            // The adapter is refreshed from the list itself after either path.
                            personsInvolvedAdapter.setPersonsInvolved(eventDetails?.personsInvolved!!)

                            findViewById<LinearLayout>(R.id.personEntryContainer).visibility =
                                View.GONE
                            // clear the entries
                            // personSpinner, involvementTypeSpinner
                            findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner).setSelection(0)
                            findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner).setSelection(0)
                            findViewById<TextInputEditText>(R.id.involveDescInputControl).setText("")
                        }
                    }
                // Each branch sets its title and reveals its own containers.
                when (eventGroupId) {

                    // Injury shows all three injury containers; the lists container is also what
                    // validate checks before requiring body parts, nature, mechanism and agency.
                    INJURY_ID -> {
                        ab?.title = resources.getString(R.string.title_event_injury)
                        // reveal injury fields
                        findViewById<LinearLayout>(R.id.injuryFieldsUpperContainer).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility =  View.VISIBLE
                        findViewById<LinearLayout>(R.id.injuryFieldsFooterContainer).visibility =  View.VISIBLE

                        // Handler() binds to the main thread's looper; the texts and
                        // setupListSelectors run at least 150 ms later, so these fields are not
                        // filled when setupViews returns, and setupListSelectors sees whatever
                        // lists have arrived by then.
                        Handler().postDelayed({

                            findViewById<TextInputEditText>(R.id.injurySustainedInputControl).setText(
                                eventDetails?.injurySustained)
                            findViewById<TextInputEditText>(R.id.treatedByInputControl).setText(
                                eventDetails?.treatedBy)
                            findViewById<TextInputEditText>(R.id.treatmentDescInputControl).setText(
                                eventDetails?.treatmentDescription)
                            setupListSelectors()
                        }, 150)
                        // Only positions above 0 write treatmentTypeId; the bodyPartsEtc observer
                        // reselects a stored id by matching it against the list.
                        findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner)
                            ?.let { spinner ->
                                spinner.onItemSelectedListener =
                                    object : AdapterView.OnItemSelectedListener {
                                        override fun onItemSelected(
                                            parent: AdapterView<*>?,
                                            view: View?,
                                            position: Int,
                                            id: Long
                                        ) {
                                            if (position > 0) {
                                                val selected: TreatmentTypeDomain =
                                                    parent?.getItemAtPosition(position)!! as TreatmentTypeDomain
                                                view?.let {
                                                    (view as TextView).setPadding(0, 0, 0, 10)
                                                }
                                                eventDetails?.treatmentTypeId = selected.id

                                            }
                                        }

                                        override fun onNothingSelected(parent: AdapterView<*>?) {

                                        }
                                    }
                            }

                    }

                    DAMAGE_ID -> {
                        ab?.title = resources.getString(R.string.title_event_damage)
                        findViewById<LinearLayout>(R.id.damageFieldsContainer).visibility = View.VISIBLE
                        // Damage fields are filled by SetupViewsRunnable after at least 100
                        // ms.
                        Handler().postDelayed(SetupViewsRunnable(this), 100)
                    }

                    // Environmental shows the amounts list and entry panel. The amounts adapter is
                    // local to this branch, so only the add handler below refreshes it.
                    ENVIRONMENTAL_ID -> {
                        ab?.title = resources.getString(R.string.title_event_environmental)
                        findViewById<LinearLayout>(R.id.environmentalContainer).visibility = View.VISIBLE

                        // Each time the panel opens its amount hint takes the error colour,
                        // matching the add handler's refusal of an empty amount.
                        findViewById<TextView>(R.id.addAmountTypeTextView)
                            .setOnClickListener {
                                // show the amount entry container
                                findViewById<LinearLayout>(R.id.amountEntryContainer).visibility =
                                    View.VISIBLE
                                findViewById<TextInputLayout>(R.id.amountInputLayout)
                                    .setDefaultHintTextColor(
                                        resources.getColorStateList(R.color.colorError))
                            }

                        // setup amount blocks recyclerview
                        val environmentAmountsAdapter =
                            EnvironmentAmountsAdapter(::handleAmountClicked)
                        findViewById<RecyclerView>(R.id.amountsRecyclerview)?.setHasFixedSize(false)
                        findViewById<RecyclerView>(R.id.amountsRecyclerview)?.layoutManager =
                            LinearLayoutManager(applicationContext)
                        findViewById<RecyclerView>(R.id.amountsRecyclerview)?.adapter =
                            environmentAmountsAdapter

                        // load environment amounts
                        if (eventDetails?.environmentAmounts.isNullOrEmpty()) {

                        } else {
                            environmentAmountsAdapter.setEnvironmentAmounts(eventDetails?.environmentAmounts!!)
                        }

                        findViewById<MaterialButton>(R.id.saveAmountTypeButton)
                            .setOnClickListener {
                                if (findViewById<TextInputEditText>(R.id.amountInputControl).text.isNullOrEmpty()) {
                                    // show field error
                                    findViewById<TextInputEditText>(R.id.amountInputControl).error =
                                        "Please enter the Amount"
                                    findViewById<TextInputEditText>(R.id.amountInputControl).requestFocus()

                                } else {
                                    // create Environment Amount
                                    val amount = findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)
                                        .selectedItem as AmountTypeDomain
                                    // amountTypeList has no placeholder, so the spinner's first
                                    // item is a real type and selectedItem is used as it is.
                                    val envAmount =
                                        EnvironmentAmountDomain().apply {
                                            amountTypeId = amount.id
                                            amountType = amount.name
                                            this.amount = findViewById<TextInputEditText>(R.id.amountInputControl).text.toString()
                                                .toDouble()
                                            comment =
                                                findViewById<TextInputEditText>(R.id.commentInputControl).text.toString()
                                        }
                                    // refresh recyclerview
                                    eventDetails?.environmentAmounts?.add(envAmount)
                                    // The new amount lives only in eventDetails.environmentAmounts
                                    // until submitForm places eventDetails in the event; no view
                                    // model call is made here.
                                    environmentAmountsAdapter.setEnvironmentAmounts(eventDetails?.environmentAmounts!!)
                                    // hide this container
                                    findViewById<LinearLayout>(R.id.amountEntryContainer).visibility =
                                        View.GONE
                                    // revert to original values
                                    findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)
                                        .setSelection(0)
                                    findViewById<TextInputEditText>(R.id.amountInputControl)
                                        .setText("")
                                    findViewById<TextInputEditText>(R.id.commentInputControl)
                                        .setText("")
                                }
                            }


                        findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)
                            ?.let { spinner ->
                                // Amount Type
                                spinner.onItemSelectedListener = SpinnerPaddingListener()
                            }
                    }

                    // Near miss shows the record-details checkbox and builds the multi-select
                    // dialogs at once rather than after a delay.
                    NEAR_MISS_ID -> {
                        ab?.title = resources.getString(R.string.title_event_near_miss)

                        // reveal record details checkbox area
                        findViewById<LinearLayout>(R.id.recordDetailsContainer).visibility = View.VISIBLE
                        // The checkbox only shows or hides the injury lists container; since
                        // validate checks that container's visibility, unchecking it also drops
                        // the mandatory checks on the four injury lists. The selected ids stay in
                        // eventDetails either way.
                        findViewById<CheckBox>(R.id.recordDetailsCheckBox).setOnCheckedChangeListener(
                            object :
                                CompoundButton.OnCheckedChangeListener {
                                override fun onCheckedChanged(
                                    buttonView: CompoundButton?,
                                    isChecked: Boolean
                                ) {
                                    if (isChecked)
                                        findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility =
                                            View.VISIBLE
                                    else
                                        findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility =  View.GONE
                                }

                            })

                        setupListSelectors()
                    }

                    // Other only sets the title; no group-specific container is revealed.
                    OTHER_ID -> {
                        ab?.title = resources.getString(R.string.title_event_others)
                    }

                    else -> {
                        // Any other group id, including 0, takes the title from
                        // eventDetails.formName rather than from the formName intent extra.
                        eventDetails?.let {
                            ab?.title = it.formName
                        }
                        setupListSelectors()
                    }

                }

            }
            // The same validate-then-submit path is used by onPositiveButtonClicked; on failure
            // the toast appears in addition to the flagged field.
            findViewById<MaterialButton>(R.id.saveGroupFormButton).setOnClickListener {
                if (validate()) {
                    submitForm()
                } else {
                    Toast.makeText(this@EventGroupFormActivity, "Please fill up all the required fields.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * User clicked edit or delete icon on existing person in list; on edit open person form
     * in edit mode, on delete remove the person from the list
     */
    internal fun handlePersonEditDelete(isEdit: Boolean, position: Int) {
        // Edit fills the entry panel from the person at position and records that position, so the
        // next save replaces it. position must be a valid index into eventDetails.personsInvolved;
        // the adapter is always set from that same list, so its row positions match.
        if (isEdit) {
            if (eventDetails?.personsInvolved?.isNotEmpty()!!) {
                val personEntry = findViewById<LinearLayout>(R.id.personEntryContainer)
                personEntry.visibility = View.VISIBLE
                personEditPosition = position

                personInvolvedToEdit = eventDetails?.personsInvolved?.get(position)
                val personSpinner =
                    findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner)
                personSpinner?.adapter

                // Person spinner positions match personnelList indices because both person
                // spinners use the adapter built from it; the user whose user_id equals personId,
                // ignoring case, is selected, and no match leaves the current selection.
                personnelList.forEachIndexed { index, user ->
                    if (user.user_id.equals(personInvolvedToEdit?.personId, true)) {
                        findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner)
                            ?.setSelection(index)
                    }
                }

                val involvementTypeSpinner =
                    findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner)
                involvementTypeSpinner?.adapter

                // Same approach for the involvement type, matching ids against involvementTypes,
                // whose order is the spinner's.
                involvementTypes.forEachIndexed { index, involvementType ->
                    if (personInvolvedToEdit != null && involvementType.involvementTypeID == personInvolvedToEdit!!.involvementTypeId) {
                        findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner)
                            ?.setSelection(index)
                    }
                }

                findViewById<TextInputEditText>(R.id.involveDescInputControl).setText(
                    personInvolvedToEdit?.description
                )
            }
        } else {
            // Delete removes the row locally, refreshes the list and asks the view model to delete
            // by the removed entry's id, which must be non-null.
            if (eventDetails?.personsInvolved?.isNotEmpty()!!) {
                val toDelete = eventDetails?.personsInvolved?.get(position)?.id
                eventDetails?.personsInvolved?.removeAt(position)
                personsInvolvedAdapter.setPersonsInvolved(eventDetails?.personsInvolved!!)
                viewModel.deletePersonInvolved(toDelete!!)
            }
        }
    }



    // Fills the bulleted list views with the names of the items selected in the event details,
    // and shows the injury field containers for groups 1 and 4.
    private fun populateLists() {

        // Called by three observers, so it may run several times; each run reads the current
        // master lists, and names for ids whose list has not loaded yet are missing until a later
        // run.
        when (eventGroupId) {
            INJURY_ID, NEAR_MISS_ID -> {
            }

            // Damage, environmental and other groups have no multi-select lists to show here.
            DAMAGE_ID, ENVIRONMENTAL_ID, OTHER_ID -> return

            else -> {
                // other groups show the form name and only the checklists and questionnaires
                actionBar?.title = eventDetails?.formName

                // After at least 150 ms only non-empty selections replace their ListView adapters;
                // an empty selection leaves the ListView as it was.
                Handler().postDelayed(
                        {
                            if (!(eventDetails?.checklists?.isEmpty())!!) {
                                val selectedCheckList = mutableListOf<String>()

                                // Names follow the order of the master list, not of the stored
                                // ids. Example: checklist [A with id 3, B with id 7] and stored
                                // ids [7, 3] give [A, B]; a stored id with no match adds nothing.
                                for (a in checklist) {
                                    if (eventDetails?.checklists != null) {
                                        for (i in eventDetails?.checklists!!) {
                                            if (i == a.id) {
                                                selectedCheckList.add(a.name!!)
                                            }
                                        }
                                    }
                                }

                                val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedCheckList)
                                val listView = findViewById<ListView>(R.id.checkListListView)

                                listView.adapter = adapter
                                Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.checkListListView))
                            }


                            if (!(eventDetails?.questionnaires?.isEmpty())!!) {

                                val selectedQuestionnaire = mutableListOf<String>()

                                for (a in questionsList) {
                                    if (eventDetails?.questionnaires != null) {
                                        for (i in eventDetails?.questionnaires!!) {
                                            if (i == a.id) {
                                                selectedQuestionnaire.add(a.name!!)
                                            }
                                        }
                                    }
                                }

                                val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedQuestionnaire)
                                val listView = findViewById<ListView>(R.id.questionnaireListView)

                                listView.adapter = adapter
                                Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.questionnaireListView))
                            }
                        },
                        150)
                // The return keeps custom forms out of the injury lists handled below.
                return
            }
        }

        // Only groups 1 and 4 reach this point. Injury reveals all three containers again; near
        // miss reveals only the lists container, and only when any of the four id lists is
        // non-empty, so stored injury data is shown.
        if (eventGroupId == INJURY_ID) {

            //show the injury forms
            findViewById<LinearLayout>(R.id.injuryFieldsUpperContainer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.injuryFieldsFooterContainer).visibility = View.VISIBLE

        } else if (eventGroupId == NEAR_MISS_ID) {

            if (!(eventDetails?.partOfBodyIDs?.isEmpty())!! || !(eventDetails?.agencyOfInjuryIDs?.isEmpty())!! || !(eventDetails?.natureOfInjuryIDs?.isEmpty())!! || !(eventDetails?.mechanismOfInjuryIDs?.isEmpty())!!) {
                findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility = View.VISIBLE
            }
        }

        // Same delayed fill as for checklists, once per injury list, each ordered by its master
        // list and each skipped when its stored ids are empty.
        Handler().postDelayed(
                {

                    if (!(eventDetails?.partOfBodyIDs?.isEmpty())!!) {


                        val selectedPartOfBody = mutableListOf<String>()

                        for (b in bodyPartList) {
                            if (eventDetails?.partOfBodyIDs != null) {
                                for (i in eventDetails?.partOfBodyIDs!!) {
                                    if (i == b.id) {
                                        selectedPartOfBody.add(b.name!!)
                                    }
                                }
                            }
                        }


                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedPartOfBody)

                        val listView = findViewById<ListView>(R.id.partOfBodyListView)
                        listView.adapter = adapter

                        Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.partOfBodyListView))

                    }


                    if (!(eventDetails?.natureOfInjuryIDs?.isEmpty())!!) {

                        val selectedNatureOfInjury = mutableListOf<String>()
                        for (n in natureOfInjuryList) {
                            if (eventDetails?.natureOfInjuryIDs != null) {
                                for (i in eventDetails?.natureOfInjuryIDs!!) {
                                    if (i == n.id) {
                                        selectedNatureOfInjury.add(n.name!!)
                                    }
                                }
                            }
                        }


                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedNatureOfInjury)
                        val listView = findViewById<ListView>(R.id.natureOfInjuryListView)

                        listView.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.natureOfInjuryListView))
                    }


                    if (!(eventDetails?.mechanismOfInjuryIDs?.isEmpty())!!) {


                        val selectedMechanismOfInjury = mutableListOf<String>()
                        for (i in injuryMechanismList) {
                            if (eventDetails?.mechanismOfInjuryIDs != null) {
                                for (it in eventDetails?.mechanismOfInjuryIDs!!) {
                                    if (it == i.id) {
                                        selectedMechanismOfInjury.add(i.name!!)
                                    }
                                }
                            }
                        }

                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedMechanismOfInjury)
                        val listView = findViewById<ListView>(R.id.mechanismListView)

                        listView.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.mechanismListView))
                    }


                    if (!(eventDetails?.agencyOfInjuryIDs?.isEmpty())!!) {

                        val selectedAgencyOfInjury = mutableListOf<String>()
                        for (a in agencyOfInjuryList) {
                            if (eventDetails?.agencyOfInjuryIDs != null) {
                                for (i in eventDetails?.agencyOfInjuryIDs!!) {
                                    if (i == a.id) {
                                        selectedAgencyOfInjury.add(a.name!!)
                                    }
                                }
                            }
                        }

                        val adapter = BullettedStringAdapter(this@EventGroupFormActivity, selectedAgencyOfInjury)
                        val listView = findViewById<ListView>(R.id.agencyInjuryListView)

                        listView.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.agencyInjuryListView))
                    }
                },
                150)

    }


  // Checks each visible required field (label or hint ending in "*") in turn and
  // flags the first missing one with an error colour, message or dialog.
  fun validate() : Boolean {
    // validate title
    if (findViewById<TextInputLayout>(R.id.titleInputLayout).visibility == View.VISIBLE && findViewById<TextInputLayout>(R.id.titleInputLayout).hint?.endsWith("*")!! && TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.titleInputControl).text)) {
      // Text inputs get an error message built from their hint with "*" removed, plus focus;
      // label-based fields only turn the error colour. The title check runs first, so fields
      // further down are reported only once those above pass.
      findViewById<TextInputEditText>(R.id.titleInputControl).error = getString(R.string.event_required_field, findViewById<TextInputLayout>(R.id.titleInputLayout).hint).replace("*", "")
      findViewById<TextInputEditText>(R.id.titleInputControl).requestFocus()
      return false
    }
    // validate description
    if (findViewById<TextInputLayout>(R.id.descInputLayout).visibility == View.VISIBLE && findViewById<TextInputLayout>(R.id.descInputLayout).hint?.endsWith("*")!! && TextUtils.isEmpty(findViewById<TextInputEditText>(R.id.descInputControl).text)) {
      findViewById<TextInputEditText>(R.id.descInputControl).error = getString(R.string.event_required_field, findViewById<TextInputLayout>(R.id.descInputLayout).hint).replace("*", "")
      findViewById<TextInputEditText>(R.id.descInputControl).requestFocus()
      return false
    }
    // person injured
    if (findViewById<TextView>(R.id.personInjuredLabel).visibility == View.VISIBLE && findViewById<TextView>(R.id.personInjuredLabel).text.endsWith("*") && eventDetails?.personInjuredId.isNullOrEmpty() && eventDetails != null && eventDetails!!.associateInjuredId == 0) {
      // Missing means both ids are empty: personInjuredId null or empty and associateInjuredId 0,
      // matching the two ways the person-injured listener stores a choice.
      findViewById<TextView>(R.id.personInjuredLabel).setTextColor(resources.getColor(R.color.colorError))
      findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner).requestFocus()
      return false
    }
    // treatment type
    if (findViewById<TextView>(R.id.treatmentTypeLabel).visibility == View.VISIBLE && findViewById<TextView>(R.id.treatmentTypeLabel).text.endsWith("*") && eventDetails != null && eventDetails!!.treatmentTypeId == 0) {
      // Listeners write a real id only for positions above 0, so 0 means no treatment type chosen.
      findViewById<TextView>(R.id.treatmentTypeLabel).setTextColor(resources.getColor(R.color.colorError))
      findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner).requestFocus()
      return false
    }
    // estimated cost
    if (findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).visibility == View.VISIBLE && findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint?.endsWith("*")!! && "${findViewById<TextInputEditText>(R.id.estimatedCostInputControl).text}" == "0.0") {
      // A mandatory cost counts as missing only when its text is exactly "0.0", the text
      // setupViews writes for a stored cost of 0.0.
      findViewById<TextInputEditText>(R.id.estimatedCostInputControl).error = getString(R.string.event_required_field, findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint).replace("*", "")
      findViewById<TextInputEditText>(R.id.estimatedCostInputControl).requestFocus()
      return false
    }
    // checklist
    if (findViewById<LinearLayout>(R.id.checklistContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectCheckListTextView).text.endsWith("*") && eventDetails?.checklists?.isEmpty()!!) {
      // Selection lists count as missing when the stored id list is empty; each dialog's
      // onSelected replaces that list, so submitting a dialog with nothing ticked makes the field
      // missing again.
      findViewById<TextView>(R.id.selectCheckListTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectCheckListTextView).requestFocus()
      return false
    }
    // questionnaire
    if (findViewById<LinearLayout>(R.id.questionsContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectQuestionnaireTextView).text.endsWith("*") && eventDetails?.questionnaires?.isEmpty()!!) {
      findViewById<TextView>(R.id.selectQuestionnaireTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectQuestionnaireTextView).requestFocus()
      return false
    }
    // parts of body
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.partsOfBodyContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.partsOfBodyLabelTextView).text.endsWith("*") && eventDetails?.partOfBodyIDs?.isEmpty()!!) {
      // Injury lists need both the shared lists container and their own container visible; the
      // near-miss checkbox and the group-0 "Event Injury Details" settings control those two.
      findViewById<TextView>(R.id.partsOfBodyLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.partsOfBodyLabelTextView).requestFocus()
      return false
    }
    // nature of injury
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.natureOfInjuryContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text.endsWith("*") && eventDetails?.natureOfInjuryIDs?.isEmpty()!!) {
      findViewById<TextView>(R.id.natureOfInjuryLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.natureOfInjuryLabelTextView).requestFocus()
      return false
    }
    // mechanism of injury
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.mechanismOfInjuryContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text.endsWith("*") && eventDetails?.mechanismOfInjuryIDs?.isEmpty()!!) {
      findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).requestFocus()
      return false
    }
    // agency of injury
    if (findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.agencyOfInjuryContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text.endsWith("*") && eventDetails?.agencyOfInjuryIDs?.isEmpty()!!) {
      findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).requestFocus()
      return false
    }
    // selectActualRiskTextView
    if (findViewById<LinearLayout>(R.id.actualRiskLinearContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectActualRiskTextView).text.endsWith("*") && findViewById<TextView>(R.id.actualRiskTextView).text.toString().equals("0", true)) {
      // Risk is missing while the display still reads "0", the text of an unset risk id; once a
      // score is picked the display shows the score's text instead.
      findViewById<TextView>(R.id.selectActualRiskTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectActualRiskTextView).requestFocus()
      return false
    }
    // potentialRiskTextView
    if (findViewById<LinearLayout>(R.id.potentialRiskLinearContainer).visibility == View.VISIBLE && findViewById<TextView>(R.id.selectPotentialRiskTextView).text.endsWith("*") && findViewById<TextView>(R.id.potentialRiskTextView).text.toString().equals("0", true)) {
      findViewById<TextView>(R.id.selectPotentialRiskTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.selectPotentialRiskTextView).requestFocus()
      return false
    }
    // persons involved
    if (findViewById<TextView>(R.id.addPersonInvolvedTextView).text.endsWith("*") && eventDetails?.personsInvolved?.isEmpty()!!) {
      // Unlike the other checks this one looks at no container's visibility; the trailing "*" that
      // setupFieldSettings puts on the label alone makes persons required.
      findViewById<TextView>(R.id.addPersonInvolvedTextView).setTextColor(resources.getColor(R.color.colorError))
      findViewById<TextView>(R.id.addPersonInvolvedTextView).requestFocus()
      return false
    }
    // event type
    if (findViewById<LinearLayout>(R.id.eventTypeContainer).visibility == View.VISIBLE && eventTypes.isNotEmpty() && eventDetails != null && eventDetails!!.eventTypeId == 0) {
      // After a successful load eventTypes always holds the placeholder, so the size test passes
      // even with no real types; it is the container, hidden when none came back, that turns the
      // check off.
      Utils.showDialog(this,"Event", "Please select an Event Type.")
      return false
    }
    // event category
    if (eventCategories.size > 1 && eventDetails != null && eventDetails!!.categoryId == 0) {
      // size > 1 means at least one real category besides the placeholder. Example: no categories
      // leave the single "No Category available" entry, size 1, so nothing is required; two
      // categories give size 3 and categoryId 0 fails.
      Utils.showDialog(this,"Event", "Please select a Category")
      return false
    }
    // event sub category
    if (eventSubCategories.size > 1 && eventDetails != null && eventDetails!!.subCategoryId == 0) {
      // Same rule for sub-categories, with the "No Sub-Category available" entry giving size 1.
      Utils.showDialog(this,"Event", "Please select a Sub-Category")
      return false
    }
    return true
  }


    // Fills the form's spinners and lists from the view models' live data
    private fun observeViewModel() {
        // Only errors are acted on for the group details result; a success changes nothing on
        // screen.
        viewModel.eventDetails.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
            } else if (status.status == Status.ERROR){
                Toast.makeText(this, resources.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
            }
        }

        // Container visibility is decided from the real types before the placeholder goes in at
        // index 0. The loop then selects the entry whose id equals eventDetails.eventTypeId;
        // selecting a real type fires the type listener, which starts the category load.
        viewModel.eventTypes.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                eventTypes.clear()
                eventTypes.addAll(status.data ?: ArrayList())
                if (eventTypes.isEmpty()) {
                    findViewById<LinearLayout>(R.id.eventTypeContainer)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.eventTypeContainer)!!.visibility = View.VISIBLE
                }
                eventTypes.add(0, EventTypesDomain(0, "Select Event Type"))
                val eventTypesAdapter = EventRecordsAdapter(this, eventTypes)
                findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.adapter = eventTypesAdapter
                for (i in eventTypes.indices) {
                    if (eventTypes[i].eventTypeId == eventDetails?.eventTypeId) {
                        findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.setSelection(i)
                    }
                }
            } else if (status.status == Status.ERROR) {
                // On error the container is hidden only if nothing was loaded before, so an
                // earlier list stays usable.
                if (eventTypes.isEmpty()) {
                    findViewById<LinearLayout>(R.id.eventTypeContainer)!!.visibility = View.GONE
                }
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }


        // status.data must be non-null on success. The label ends with exactly one "*" when
        // categories exist and none otherwise, because every "*" is removed before appending.
        // Example: "Category*" becomes "Category", then "Category*", so repeated loads never stack
        // marks.
        viewModel.eventCategories.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                eventCategories.clear()
                if (!status.data!!.isEmpty()) {
                    eventCategories.addAll(status.data ?: ArrayList())
                    eventCategories.add(0, EventCategoryDomain(0, "Select Category"))
                    findViewById<TextView>(R.id.categoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.categoryLabelTextView)!!.text.toString().replace("*", "") + "*"
                    // The error colour marks the category as required whenever real categories
                    // exist, matching validate's size test.
                    findViewById<TextView>(R.id.categoryLabelTextView)?.setTextColor(resources.getColorStateList(R.color.colorError))
                } else {
                    // With no categories the list holds only this info entry, which validate's
                    // size > 1 test treats as nothing to choose.
                    eventCategories.add(0, EventCategoryDomain(0, "No Category available"))
                    findViewById<TextView>(R.id.categoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.categoryLabelTextView)!!.text.toString()
                            .replace("*", "")
                    findViewById<TextView>(R.id.categoryLabelTextView)?.setTextColor(resources.getColorStateList(R.color.textColorAlt))
                }
                val eventCategoriesAdapter = EventRecordsAdapter(this, eventCategories)
                findViewById<AppCompatSpinner>(R.id.eventCategorySpinner)?.adapter =
                    eventCategoriesAdapter
                // Reselecting the stored categoryId fires the category listener, which loads
                // sub-categories for it and continues the cascade.
                for (i in eventCategories.indices) {
                    if (eventCategories[i].categoryId == eventDetails?.categoryId) {
                        findViewById<AppCompatSpinner>(R.id.eventCategorySpinner)?.setSelection(i)
                    }
                }
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }

        // Mirrors the category observer one level down, with the same single-"*" rule on the
        // sub-category label.
        viewModel.eventSubCategories.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                eventSubCategories.clear()
                if (!status.data!!.isEmpty()) {
                    eventSubCategories.addAll(status.data ?: ArrayList())
                    eventSubCategories.add(0, EventSubCategoryDomain(0, "Select Sub-Category"))
                    findViewById<TextView>(R.id.subCategoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.subCategoryLabelTextView)!!.text.toString().replace("*", "") + "*"
                    findViewById<TextView>(R.id.subCategoryLabelTextView)?.setTextColor(
                        resources.getColorStateList(
                            R.color.colorError
                        )
                    )
                } else {
                    eventSubCategories.add(0, EventSubCategoryDomain(0, "No Sub-Category available"))
                    findViewById<TextView>(R.id.subCategoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.subCategoryLabelTextView)!!.text.toString()
                            .replace("*", "")
                    findViewById<TextView>(R.id.subCategoryLabelTextView)?.setTextColor(
                        resources.getColorStateList(
                            R.color.textColorAlt
                        )
                    )
                }
                val eventSubCategoriesAdapter = EventRecordsAdapter(this, eventSubCategories)
                findViewById<AppCompatSpinner>(R.id.eventSubCategorySpinner)?.adapter =
                    eventSubCategoriesAdapter
                for (i in eventSubCategories.indices) {
                    if (eventSubCategories[i].subCategoryId == eventDetails?.subCategoryId) {
                        findViewById<AppCompatSpinner>(R.id.eventSubCategorySpinner)?.setSelection(i)
                    }
                }
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }

        // One emission carries six kinds of items mixed in one list; filterIsInstance splits them
        // by class into fresh ArrayLists, so inserting the treatment placeholder leaves the
        // emitted list untouched.
        eventDetailsViewModel.bodyPartsEtc.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                var list = status.data as ArrayList<Any>
                bodyPartList = ArrayList(list.filterIsInstance<BodyPartDomain>())
                natureOfInjuryList = ArrayList(list.filterIsInstance<NatureOfInjuryDomain>())
                injuryMechanismList = ArrayList(list.filterIsInstance<InjuryMechanismDomain>())
                agencyOfInjuryList = ArrayList(list.filterIsInstance<AgencyOfInjuryDomain>())
                treatmentTypeList = ArrayList(list.filterIsInstance<TreatmentTypeDomain>())
                amountTypeList = ArrayList(list.filterIsInstance<AmountTypeDomain>())

                treatmentTypeList.add(
                    0,
                    TreatmentTypeDomain(0, "Select Treatment Type")
                )
                // The stored treatmentTypeId is reselected by matching it against the ids in the
                // list.
                val treatmentTypesAdapter = EventRecordsAdapter(this, treatmentTypeList)
                findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner)?.adapter =
                    treatmentTypesAdapter

                for (i in treatmentTypeList.indices) {
                    if (treatmentTypeList[i].id == eventDetails?.treatmentTypeId) {
                        findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner)?.setSelection(i)
                    }
                }

                // Amount types get no placeholder, so index 0 is a real type and the add handler
                // can use selectedItem directly.
                val amountTypeAdapter = EventRecordsAdapter(this, amountTypeList)
                findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)?.adapter = amountTypeAdapter

                // The names shown for stored ids and the dialog options depend on these lists, so
                // both are rebuilt now.
                populateLists()
                setupListSelectors()
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, resources.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
            }
        }

        eventDetailsViewModel.assets.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // The emitted list is copied, so the inserted placeholder stays out of the shared
                // list.
                assetList = ArrayList(status.data as ArrayList<AssetDomain>)
                assetList.add(0, AssetDomain(0, "Select an asset", ""))
                val assetsAdapter = EventRecordsAdapter(this, assetList)
                findViewById<SmartMaterialSpinner<*>>(R.id.assetSpinner)?.adapter = assetsAdapter
                for (i in assetList.indices) {
                    if (assetList[i].id == eventDetails?.assetId) {
                        findViewById<SmartMaterialSpinner<*>>(R.id.assetSpinner)?.setSelection(i)
                    }
                }
            }
        }

        // The emitted list is assigned without copying, and nothing is inserted into it here.
        eventDetailsViewModel.checklist.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                checklist = status.data as ArrayList<ChecklistsDomain>
                populateLists()
                setupListSelectors()
            }
        }

        eventDetailsViewModel.questions.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                questionsList = status.data as ArrayList<QuestionnairesDomain>
                populateLists()
                setupListSelectors()
            }
        }

        // Also replaces amountTypeList and the amount spinner's adapter; whichever of this and
        // bodyPartsEtc arrives last decides the spinner's items.
        eventDetailsViewModel.environmentAmountDomain.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                amountTypeList = status.data as ArrayList<AmountTypeDomain>
                val amountTypeAdapter = EventRecordsAdapter(this, amountTypeList)
                findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)?.adapter =
                    amountTypeAdapter
            }
        }

        // Sorting happens before the placeholder is inserted, so the placeholder stays at index 0.
        usersViewModel.users.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                Log.d("EventGroupFormActivity.observeUserViewModel: observer users success = ${status.data?.size}")
                users.clear()
                users.addAll(status.data ?: ArrayList())
                if (users.size > 1) {
                    users.sortWith(GivenNameComparator())
                }

                val person = UserDomain(0, "", "Select Person", "", "")
                users.add(0, person)
                // Users of type "user", ignoring case, are left out; the result backs both the
                // injured-person spinner and the person-involved spinner, which is why
                // handlePersonEditDelete can use its indices as positions.
                personnelList = users.filter { !it.type.equals("user", true) }
                val usersAdapter = ReportedByUsersAdapter(this, personnelList)
                findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner)?.adapter = usersAdapter
                // The injured person is reselected by matching user_id against either stored id,
                // the numeric one compared as text. Example: associateInjuredId 17 matches user_id
                // "17".
                for (i in personnelList.indices) {
                    if ((personnelList[i].user_id.equals(eventDetails?.personInjuredId, ignoreCase = true))
                        || (personnelList[i].user_id.equals(eventDetails?.associateInjuredId.toString(),
                            ignoreCase = true)))
                        {
                            findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner)?.setSelection(i)
                    }
                }
                findViewById<SmartMaterialSpinner<*>>(R.id.personSpinner)?.adapter = usersAdapter
            } else if (status.status == Status.ERROR){
                Log.d("EventGroupFormActivity.observeUserViewModel: observer users error")
            }
        }

        // The risk selectors get their click handlers only once the matrix arrives; taps before
        // that do nothing.
        dashboardViewModel.riskMatrix.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                val riskMatrixDto = (status.data as RiskMatrixDto)
                setupRiskMatrixDialog(riskMatrixDto)
            }
        }
        // Both settings sources mark the same kinds of fields and run whenever their data arrives,
        // in either order; validate reads whatever labels result.
        viewModel.customEventFormSettings.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                setupFieldSettings(status.data)
            } else if (status.status == Status.ERROR) {
                // Errors are ignored here
            }
        }

        viewModel.fieldSettings.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                setupInjuryFieldSettings(status.data)
            } else if (status.status == Status.ERROR) {
                // Errors are ignored here
            }
        }

        viewModel.involvementTypes.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                Log.d("EventGroupFormActivity.observeUserViewModel: observer involvementTypes success = ${status.data?.size}")
                involvementTypes.clear()
                involvementTypes.addAll(status.data ?: ArrayList())
                // Placeholder at index 0, in the same order as the spinner, which
                // handlePersonEditDelete relies on when matching ids to positions.
                involvementTypes.add(0, PersonInvolvementTypesDomain(0, "Select Involved Person"))
                val involvementTypesAdapter = EventRecordsAdapter(this, involvementTypes)
                findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner)?.adapter =
                    involvementTypesAdapter
            } else if (status.status == Status.ERROR){
                Log.d("EventGroupFormActivity.observeUserViewModel: observer involvementTypes error")
            }
        }

        // Fires only after readIntent's EDIT_MODE load. This list is read-only: its adapter gets
        // no edit or delete callback and lives in personsInvolvedRecyclerView, separate from the
        // editable personInvolvedRecyclerview.
        eventDetailsViewModel.personsInvolved.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                val personsAdapter = PersonsInvolvedAdapter(true, ::handlePersonClicked, null)
                personsAdapter.setPersonsInvolved(status.data!!)
                val personsRV = findViewById<RecyclerView>(R.id.personsInvolvedRecyclerView)
                personsRV.layoutManager = LinearLayoutManager(this)
                personsRV.adapter = personsAdapter
            }
        }
    }


    /**
     * Sets eventGroupId, formMode, arrayPosition and formName from the extras, swaps in the
     * intent's details when present, then starts the loads that need those values: group details
     * by id, event types, checklists and questionnaires by group, and in EDIT_MODE amounts and
     * persons by details id.
     */
    private fun readIntent() {
        intent?.let {
            val bundleIn = it
            val parcelableExtra: EventDetailsDomain? =
                bundleIn.getParcelableExtra(BundleKeys.EVENT_GROUP_KEY)
            eventGroupId = bundleIn.getIntExtra(BundleKeys.EVENT_GROUP_ID_KEY, 0)
            formMode = bundleIn.getIntExtra(BundleKeys.FORM_MODE_KEY, NEW_MODE)
            arrayPosition = bundleIn.getIntExtra(BundleKeys.EVENT_FORM_POSITION, -1)
            // The cast throws if the extra is missing; startActivity always writes it.
            formName = bundleIn.getStringExtra(BundleKeys.EVENT_FORM_NAME) as String

            Log.d("EventFormEntryActivity.readIntent: mode = $formMode")

            // Keep the existing details when the intent carries none
            if (parcelableExtra != null) {
                eventDetails = parcelableExtra
            }

            // eventDetails is never null at this point, so the group details load always starts.
            if (eventDetails != null) {
                viewModel.loadEventGroupDetails(eventDetails!!.id)
            }
            viewModel.loadEventTypes(eventGroupId)
            eventDetailsViewModel.loadChecklist(eventGroupId)
            eventDetailsViewModel.loadQuestions(eventGroupId)
            // In EDIT_MODE the details id must be non-null or the !! throws.
            if (formMode == EDIT_MODE) {
                eventDetailsViewModel.loadEnvironmentAmounts(eventDetails?.id!!)
                eventDetailsViewModel.loadPersonsInvolved(eventDetails?.id!!)
            }
        }
    }


    /**
     * Builds one dialog per non-empty list, each preselecting the ids then in eventDetails and
     * allowing anything from none to every option. It is called from several observers and delayed
     * setup blocks; each call replaces the dialogs, so preselection reflects eventDetails at the
     * time of that call, and the click listeners are attached again each time.
     */
    private fun setupListSelectors() {
        val bodyPartModels = ArrayList<MultiSelectModel>()
        val natureModels = ArrayList<MultiSelectModel>()
        val mechanismModels = ArrayList<MultiSelectModel>()
        val agencyModels = ArrayList<MultiSelectModel>()
        val checklistModels = ArrayList<MultiSelectModel>()
        val questionModels = ArrayList<MultiSelectModel>()

        if (!bodyPartList.isNullOrEmpty()) {
            for (domain in bodyPartList!!) {
                bodyPartModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }


            // Dialog ids are the domain ids, so the selectedIds returned on submit can be stored
            // directly as eventDetails ids; a minimum of 0 lets a submit with nothing ticked empty
            // the stored list.
            bodyPartsSelectDialog = MultiSelectDialog()
                .title("Part Of Body")
                .titleSize(25f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(bodyPartModels.size)
                .preSelectIDsList(eventDetails?.partOfBodyIDs)
                .multiSelectList(bodyPartModels)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: ArrayList<Int>,
                        selectedNames: ArrayList<String>,
                        dataString: String
                    ) {
                        // The submitted ids replace the stored list, and the shown names come from
                        // the dialog itself rather than from the master-list lookup used by
                        // populateLists.
                        this@EventGroupFormActivity.eventDetails?.partOfBodyIDs = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val bodyList = findViewById<ListView>(R.id.partOfBodyListView)
                        bodyList!!.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById(R.id.partOfBodyListView))
                    }

                    override fun onCancel() {}
                })


        }

        // The remaining five dialogs follow the same build and submit pattern, each writing to its
        // own eventDetails list and ListView.
        if (!natureOfInjuryList.isNullOrEmpty()) {

            for (domain in natureOfInjuryList!!) {
                natureModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }


            natureInjurySelectDialog = MultiSelectDialog()
                .title("Nature Of Injury")
                .titleSize(25f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(natureModels.size)
                .preSelectIDsList(eventDetails?.natureOfInjuryIDs)
                .multiSelectList(natureModels)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: ArrayList<Int>,
                        selectedNames: ArrayList<String>,
                        dataString: String
                    ) {
                        this@EventGroupFormActivity.eventDetails?.natureOfInjuryIDs = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val natureList = findViewById<ListView>(R.id.natureOfInjuryListView)
                        natureList!!.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById(R.id.natureOfInjuryListView))
                    }

                    override fun onCancel() {}
                })


        }

        if (!injuryMechanismList.isNullOrEmpty()) {
            for (domain in injuryMechanismList!!) {
                mechanismModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }


            injuryMechanismSelectDialog = MultiSelectDialog()
                .title("Mechanism Of Injury")
                .titleSize(25f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(mechanismModels.size)
                .preSelectIDsList(eventDetails?.mechanismOfInjuryIDs)
                .multiSelectList(mechanismModels)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: ArrayList<Int>,
                        selectedNames: ArrayList<String>,
                        dataString: String
                    ) {
                        this@EventGroupFormActivity.eventDetails?.mechanismOfInjuryIDs =
                            selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val mechList = findViewById<ListView>(R.id.mechanismListView)
                        mechList!!.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById(R.id.mechanismListView))
                    }

                    override fun onCancel() {}
                })


        }

        if (!agencyOfInjuryList.isNullOrEmpty()) {
            for (domain in agencyOfInjuryList!!) {
                agencyModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }

            agencyOfInjurySelectDialog = MultiSelectDialog()
                .title("Agency Of Injury")
                .titleSize(25f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(agencyModels.size)
                .preSelectIDsList(eventDetails?.agencyOfInjuryIDs)
                .multiSelectList(agencyModels)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: ArrayList<Int>,
                        selectedNames: ArrayList<String>,
                        dataString: String
                    ) {
                        this@EventGroupFormActivity.eventDetails?.agencyOfInjuryIDs = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val agencyList = findViewById<ListView>(R.id.agencyInjuryListView)
                        agencyList!!.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(
                                findViewById(R.id.agencyInjuryListView)
                        )
                    }

                    override fun onCancel() {}
                })


        }

        if (!checklist.isNullOrEmpty()) {
            for (domain in checklist!!) {
                checklistModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }

            checklistSelectDialog = MultiSelectDialog()
                .title("Checklist")
                .titleSize(25f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(checklistModels.size)
                .preSelectIDsList(eventDetails?.checklists)
                .multiSelectList(checklistModels)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: ArrayList<Int>,
                        selectedNames: ArrayList<String>,
                        dataString: String
                    ) {
                        this@EventGroupFormActivity.eventDetails?.checklists = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val checkList = findViewById<ListView>(R.id.checkListListView)
                        checkList!!.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById(R.id.checkListListView))
                    }

                    override fun onCancel() {}
                })


        }

        if (!questionsList.isNullOrEmpty()) {
            for (domain in questionsList!!) {
                questionModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }


            questionsSelectDialog = MultiSelectDialog()
                .title("Questionnaire")
                .titleSize(25f)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(questionModels.size)
                .preSelectIDsList(eventDetails?.questionnaires)
                .multiSelectList(questionModels)
                .onSubmit(object : MultiSelectDialog.SubmitCallbackListener {
                    override fun onSelected(
                        selectedIds: ArrayList<Int>,
                        selectedNames: ArrayList<String>,
                        dataString: String
                    ) {
                        this@EventGroupFormActivity.eventDetails?.questionnaires = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val questionList = findViewById<ListView>(R.id.questionnaireListView)
                        questionList!!.adapter = adapter
                        Utils.setListViewHeightBasedOnChildren(findViewById(R.id.questionnaireListView))
                    }

                    override fun onCancel() {}
                })


        }

        // Each dialog is shown under its own fragment tag.
        findViewById<TextView>(R.id.selectBodyPartTextView)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        bodyPartsSelectDialog?.show(supportFragmentManager, "multiSelectDialog1")
                    }

                })

        findViewById<TextView>(R.id.selectNatureOfInjuryTextView)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        natureInjurySelectDialog
                            ?.show(supportFragmentManager, "multiSelectDialog2")
                    }

                })

        findViewById<TextView>(R.id.selectAgencyOfInjuryTextView)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        agencyOfInjurySelectDialog
                            ?.show(supportFragmentManager, "multiSelectDialog3")
                    }

                }
            )
        findViewById<TextView>(R.id.selectMechanismTextView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    injuryMechanismSelectDialog
                        ?.show(supportFragmentManager, "multiSelectDialog4")
                }

            }
        )

        findViewById<TextView>(R.id.selectCheckListTextView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    checklistSelectDialog
                        ?.show(supportFragmentManager, "multiSelectDialog5")
                }

            }
        )


        findViewById<TextView>(R.id.selectQuestionnaireTextView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    questionsSelectDialog
                        ?.show(supportFragmentManager, "multiSelectDialog6")
                }

            }
        )
    }


    /**
     * Copies the group and event ids and every text input into eventDetails, whether or not the
     * input's section is shown, then places the details in event.eventDetails and, in EDIT_MODE
     * only, stores them through updateEventDetails before closing.
     */
    private fun submitForm() {

        eventDetails?.eventGroupId = eventGroupId
        eventDetails?.eventId = event.id
        eventDetails?.serverEventId = event.serverId

        eventDetails?.title = findViewById<TextInputEditText>(R.id.titleInputControl).text.toString()
        eventDetails?.description = findViewById<TextInputEditText>(R.id.descInputControl).text.toString()
        eventDetails?.otherAssetDescription = findViewById<TextInputEditText>(R.id.otherAssetInputControl).text.toString()
        eventDetails?.damageSustained = findViewById<TextInputEditText>(R.id.howWasDamageInputControl).text.toString()
        eventDetails?.injurySustained = findViewById<TextInputEditText>(R.id.injurySustainedInputControl).text.toString()
        eventDetails?.treatedBy = findViewById<TextInputEditText>(R.id.treatedByInputControl).text.toString()
        eventDetails?.treatmentDescription = findViewById<TextInputEditText>(R.id.treatmentDescInputControl).text.toString()

        // if user did not enter amount in the estimated cost.Avoid exception
        if (findViewById<TextInputEditText>(R.id.estimatedCostInputControl).text.toString().isNotEmpty())
            // An empty cost input keeps the previous estimatedCost rather than writing zero.
            eventDetails?.estimatedCost = findViewById<TextInputEditText>(R.id.estimatedCostInputControl).text.toString().toDouble()

        // Placement: an empty list appends; NEW_MODE with arrayPosition replaces that index, so 2
        // replaces the third entry; NEW_MODE without it appends; any other mode replaces every
        // entry whose id equals eventDetails.id and adds nothing if none matches.
        if (event.eventDetails.isEmpty())
            event.eventDetails.add(eventDetails!!)
        else {
            if (formMode == NEW_MODE && arrayPosition != -1)
                event.eventDetails[arrayPosition] = eventDetails!!
            else if (formMode == NEW_MODE)
                event.eventDetails.add(eventDetails!!)
            else {

                event.eventDetails.forEachIndexed { index, eventDetailsDomain ->
                    val id = eventDetailsDomain.id
                    // set replaces in place and does not change the list's size, so it is allowed
                    // inside forEachIndexed.
                    if (id == eventDetails?.id) event.eventDetails[index] = eventDetails!!
                }

            }

        }

        // Outside EDIT_MODE nothing is stored here; the change lives only in the shared event
        // object.
        if (formMode == EDIT_MODE) {
            Log.d("eventDetails edit mode")
            viewModel.updateEventDetails(eventDetails!!)
        }

        finish()
    }


    /**
     * Back always asks first. The action argument is empty, and both button handlers ignore it.
     */
    private fun saveDraft() {
        ConfirmDialogFragment.show(
            this,
            getString(R.string.event_confirm_save_changes),
            getString(R.string.event_group_confirm_save_changes_dialog_message),
            getString(R.string.button_yes),
            getString(R.string.button_no),
            this,
            ""
        )
    }


    /**
     * Yes saves through the same path as the save button; if validation fails the screen stays
     * open with the first missing field flagged.
     */
    override fun onPositiveButtonClicked(action: String) {
        if (validate())
            submitForm()
        else
            Toast.makeText(
                this,
                "Please fill up all the required fields.",
                Toast.LENGTH_SHORT
            ).show()
    }


    /**
     * No finishes without submitForm, so event.eventDetails is not changed and nothing is stored.
     */
    override fun onNegativeButtonClicked(action: String) {
        finish()
    }


    override fun onBackPressed() {
        saveDraft()
    }


    /**
     * Builds the risk matrix helper from the loaded matrix, then wires the actual and potential
     * selectors. The actual setup runs first, so the shared fields point at the potential selector
     * afterwards, which is why each click handler resets them.
     */
    private fun setupRiskMatrixDialog(riskMatrixDto: RiskMatrixDto) {

        riskMatrixBusiness = RiskMatrixBusiness(riskMatrixDto)

        val selectActualRiskTextView = findViewById<TextView>(R.id.selectActualRiskTextView)
        val actualRiskTextView = findViewById<TextView>(R.id.actualRiskTextView)
        setupRiskMatrixCommand(selectActualRiskTextView, actualRiskTextView, true)

        val selectPotentialRiskTextView = findViewById<TextView>(R.id.selectPotentialRiskTextView)
        val potentialRiskTextView = findViewById<TextView>(R.id.potentialRiskTextView)
        setupRiskMatrixCommand(selectPotentialRiskTextView, potentialRiskTextView, false)
    }


    private fun setupRiskMatrixCommand(cmdView: TextView, displayView: TextView, actual: Boolean) {

        isActualRisk = actual
        selectRiskScoreTextView = cmdView
        riskScoreDisplayTextView = displayView

        // The tag holds the current score id or null and is passed to
        // RiskMatrixSelectActivity.show on each click; onActivityResult replaces it after a pick.
        cmdView.tag = if (actual) eventDetails?.actualRisk else eventDetails?.potentialRisk

        cmdView.setOnClickListener {
            // the same fields serve both selectors, so point them at the clicked one
            isActualRisk = actual
            selectRiskScoreTextView = cmdView
            riskScoreDisplayTextView = displayView
            RiskMatrixSelectActivity.show(this@EventGroupFormActivity, cmdView.tag as Int?)
        }
    }

    /**
     * The score picked in RiskMatrixSelectActivity goes to the selector the fields above point at.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other requests, cancelled picks and a null score are ignored. The tag update makes the
        // next open pass the new id, and the display shows the score's text, so validate no longer
        // sees "0".
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RiskMatrixSelectActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            val score = RiskMatrixSelectActivity.getScore(data) ?: return
            selectRiskScoreTextView?.tag = score.riskScoreId
            riskScoreDisplayTextView?.text = score.riskScoreText
            // Example: tapping the potential selector sets isActualRisk false, so the pick lands
            // in eventDetails.potentialRisk and potentialRisk.
            if (isActualRisk) {
                eventDetails?.actualRisk = score.riskScoreId
                actualRisk = score
            } else {
                eventDetails?.potentialRisk = score.riskScoreId
                potentialRisk = score
            }
        }
    }


    // Applies the customized event form settings of this event group: hides or shows each field
    // and marks mandatory fields with an asterisk and the error colour.
    private fun setupFieldSettings(customizedFormSettings: List<CustomizedEventFormSettingsDomain>?) {
        // Settings for other groups are skipped. Because a setting's eventGroupId must equal this
        // screen's, the inner when branches on the screen's group: groups 1 to 5 handle person
        // injured, treatment type and cost, any other group handles cost, persons involved,
        // checklist and questionnaire.
        customizedFormSettings?.forEach { setting ->
            if (setting.eventGroupId == eventGroupId) {
                if (setting.fieldName.equals("Title", ignoreCase = true)) {
                    if (!setting.isShown) {
                        titleInputControl.visibility = View.GONE
                    } else {
                        if (setting.isMandatory) {
                            // A mandatory field's hint gains a trailing "*", which is what
                            // validate tests.
                            titleInputLayout.hint = titleInputLayout.hint.toString() + "*"
                            titleInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                        }
                    }
                } else if (setting.fieldName.equals("Description", ignoreCase = true)) {
                    if (!setting.isShown) {
                        descInputControl.visibility = View.GONE
                    } else {
                        if (setting.isMandatory) {
                            descInputLayout.hint = descInputLayout.hint.toString() + "*"
                            descInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                        }
                    }
                } else {
                    when (setting.eventGroupId) {
                        INJURY_ID, DAMAGE_ID, ENVIRONMENTAL_ID, NEAR_MISS_ID, OTHER_ID -> {
                            if (setting.fieldName.equals("Person Injured", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    personInjuredLabel.visibility = View.GONE
                                    personInjuredSpinner.visibility = View.GONE

                                } else {
                                    if (setting.isMandatory) {
                                        personInjuredLabel.text = personInjuredLabel.text.toString() + "*"
                                        personInjuredLabel.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            } else if (setting.fieldName.equals("Treatment Type", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    treatmentTypeLabel.visibility = View.GONE
                                    treatmentTypesSpinner.visibility = View.GONE
                                } else {
                                    if (setting.isMandatory) {
                                        // Treatment type gets only the "*" here, not the error
                                        // colour.
                                        treatmentTypeLabel.text = treatmentTypeLabel.text.toString() + "*"
                                    }
                                }

                            } else if (setting.fieldName.equals("Estimated Cost", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    estimatedCostInputLayout.visibility = View.GONE
                                } else {
                                    if (setting.isMandatory) {
                                        estimatedCostInputLayout.hint = estimatedCostInputLayout.hint.toString() + "*"
                                        estimatedCostInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            }


                        }
                        else -> {
                            if (setting.fieldName.equals("Estimated Cost", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    estimatedCostInputLayout.visibility = View.GONE
                                } else {
                                    if (setting.isMandatory) {
                                        estimatedCostInputLayout.hint = estimatedCostInputLayout.hint.toString() + "*"
                                        estimatedCostInputLayout.setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            } else if (setting.fieldName.equals("Person(s) Involved", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    PersonInvolvedContainer.visibility = View.GONE
                                } else {
                                    PersonInvolvedContainer.visibility = View.VISIBLE
                                    if (setting.isMandatory) {
                                        // The persons label is set outright rather than appended
                                        // to, so repeated settings never stack marks; its trailing
                                        // "*" is what validate tests.
                                        addPersonInvolvedTextView.text = "Add Person(s) Involved(+)*"
                                    } else {
                                        addPersonInvolvedTextView.text = "Add Person(s) Involved(+)"
                                    }

                                    if (setting.isMandatory) {
                                        addPersonInvolvedTextView.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }

                                }
                            } else if (setting.fieldName.equals("Checklist", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    // isChecklistShown and isQuestionShown track the visibility
                                    // given to their containers here.
                                    isChecklistShown = false
                                    checklistContainer.visibility = View.GONE
                                } else {
                                    isChecklistShown = true
                                    checklistContainer.visibility = View.VISIBLE
                                    if (setting.isMandatory) {
                                        selectCheckListTextView.text = selectCheckListTextView.text.toString() + "*"
                                        selectCheckListTextView.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            } else if (setting.fieldName.equals("Questionnaire", ignoreCase = true)) {
                                if (!setting.isShown) {
                                    isQuestionShown = false
                                    questionsContainer.visibility = View.GONE
                                } else {
                                    isQuestionShown = true
                                    questionsContainer.visibility = View.VISIBLE
                                    if (setting.isMandatory) {
                                        selectQuestionnaireTextView.text = selectQuestionnaireTextView.text.toString() + "*"
                                        selectQuestionnaireTextView.setTextColor(resources.getColorStateList(R.color.colorError))
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }


    // Applies the field settings for the injury and risk sections of the form: hides,
    // relabels and marks mandatory fields according to each setting.
    private fun setupInjuryFieldSettings(fieldSettings: List<FieldSettingsDomain>?) {
        // Three kinds of settings: those for this group, keyed by code, for title, description and
        // the person, treatment and cost fields; group-0 settings in the "Event Injury Details"
        // area for the four injury lists; and group-0 "Risk Score" settings for the risk
        // selectors. When this screen's group id is 0, group-0 settings match the first branch,
        // whose codes lack the injury and risk ones, so the other two branches are not reached.
        fieldSettings?.forEach { domain ->
            if (domain.eventGroupId == eventGroupId) {
                when {
                    domain.code.equals("Title", true) -> {
                        if (!domain.isEnable) {
                            findViewById<TextInputEditText>(R.id.titleInputControl).visibility = View.GONE
                        } else {
                            // isDynamicName replaces the hint with the setting's name, adding "*"
                            // when mandatory; otherwise the existing hint keeps its text and only
                            // gains "*". Example: name "Summary", mandatory, gives "Summary*".
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint = domain.name + "*"
                                } else {
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.titleInputLayout).hint =
                                        findViewById<TextInputLayout>(R.id.titleInputLayout).hint.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextInputLayout>(R.id.titleInputLayout)
                                    .setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                            }
                        }
                    }
                    domain.code.equals("Description", true) -> {
                        if (!domain.isEnable) {
                            findViewById<TextInputLayout>(R.id.descInputLayout).visibility = View.GONE
                        } else {
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint = domain.name + "*"
                                } else {
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextInputLayout>(R.id.descInputLayout).hint =
                                        findViewById<TextInputLayout>(R.id.descInputLayout).hint.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextInputLayout>(R.id.descInputLayout)
                                    .setDefaultHintTextColor(resources.getColorStateList(R.color.colorError))
                            }
                        }
                    }
                    else -> {
                        // True for every setting that reaches here with a group of 1 to 5; a
                        // custom form's group skips these fields.
                        if (domain.eventGroupId == INJURY_ID || domain.eventGroupId == DAMAGE_ID || domain.eventGroupId == ENVIRONMENTAL_ID || domain.eventGroupId == NEAR_MISS_ID || domain.eventGroupId == OTHER_ID) {
                            when {
                                domain.code.equals("Person Injured", true) -> {
                                    if (!domain.isEnable) {
                                        findViewById<TextView>(R.id.personInjuredLabel).visibility = View.GONE
                                        findViewById<SmartMaterialSpinner<*>>(R.id.personInjuredSpinner).visibility = View.GONE
                                    } else {
                                        //If Person Injured is dynamic
                                        if (domain.isDynamicName) {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.personInjuredLabel).text = domain.name + "*"
                                            } else {
                                                findViewById<TextView>(R.id.personInjuredLabel).text = domain.name
                                            }
                                        } else {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.personInjuredLabel).text =
                                                    findViewById<TextView>(R.id.personInjuredLabel).text.toString() + "*"
                                            }
                                        }

                                        if (domain.isMandatory) {
                                            findViewById<TextView>(R.id.personInjuredLabel).setTextColor(
                                                resources.getColorStateList(
                                                    R.color.colorError
                                                )
                                            )
                                        }
                                    }
                                }
                                domain.code.equals("Treatment Type", true) -> {
                                    if (!domain.isEnable) {
                                        findViewById<TextView>(R.id.treatmentTypeLabel).visibility = View.GONE
                                        findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner).visibility = View.GONE
                                    } else {
                                        //If Treatment Type is dynamic
                                        if (domain.isDynamicName) {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.treatmentTypeLabel).text = domain.name + "*"
                                            } else {
                                                findViewById<TextView>(R.id.treatmentTypeLabel).text = domain.name
                                            }
                                        } else {
                                            if (domain.isMandatory) {
                                                findViewById<TextView>(R.id.treatmentTypeLabel).text =
                                                    findViewById<TextView>(R.id.treatmentTypeLabel).text.toString() + "*"
                                            }
                                        }

                                        if (domain.isMandatory) {
                                            findViewById<TextView>(R.id.treatmentTypeLabel).setTextColor(
                                                resources.getColorStateList(
                                                    R.color.colorError
                                                )
                                            )
                                        }
                                    }
                                }
                                domain.code.equals("Estimated Cost", true) -> {
                                    if (!domain.isEnable) {
                                        findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).visibility = View.GONE
                                    } else {
                                        //If Estimated Cost is dynamic
                                        if (domain.isDynamicName) {
                                            if (domain.isMandatory) {
                                                findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint = domain.name + "*"
                                            } else {
                                                findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint = domain.name
                                            }
                                        } else {
                                            if (domain.isMandatory) {
                                                findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint =
                                                    findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).hint.toString() + "*"
                                            }
                                        }

                                        if (domain.isMandatory) {
                                            findViewById<TextInputLayout>(R.id.estimatedCostInputLayout).setDefaultHintTextColor(
                                                resources.getColorStateList(
                                                    R.color.colorError
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (domain.eventGroupId == 0 && domain.area.equals(
                    "Event Injury Details",
                    true
                )
            ) {
                when {
                    domain.code.equals("Agency of Injury", true) -> {
                        if (!domain.isEnable) {
                            // Disabling hides the whole section container, which validate checks,
                            // so a disabled list is never required.
                            findViewById<LinearLayout>(R.id.agencyOfInjuryContainer).visibility = View.GONE
                        } else {
                            //If Agency Of Injury is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text =
                                        domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text =
                                        findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).text.toString() + "*"
                                }
                            }
                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.agencyOfInjuryLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Injury Mechanism", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.mechanismOfInjuryContainer).visibility = View.GONE
                        } else {
                            //If Mechanism of Injury is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text =
                                        domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text =
                                        findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.mechanismOfInjuryLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Nature of Injury", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.natureOfInjuryContainer).visibility = View.GONE
                        } else {
                            //If Nature Of Injury is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text =
                                        domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text =
                                        findViewById<TextView>(R.id.natureOfInjuryLabelTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.natureOfInjuryLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Injury Body Part", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.partsOfBodyContainer).visibility = View.GONE
                        } else {
                            //If Parts Of Body is dynamic
                            if (domain.isDynamicName) {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.partsOfBodyLabelTextView).text = domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.partsOfBodyLabelTextView).text = domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.partsOfBodyLabelTextView).text =
                                        findViewById<TextView>(R.id.partsOfBodyLabelTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory)
                                findViewById<TextView>(R.id.partsOfBodyLabelTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                        }
                    }
                }
            } else if (domain.eventGroupId == 0 && domain.area.equals(
                    "Risk Score",
                    true
                )
            ) {
                when {
                    domain.code.equals("Actual Risk", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.actualRiskLinearContainer).visibility = View.GONE
                        } else {
                            //If Actual risk is dynamic
                            if (domain.isDynamicName) {
                                // A dynamic name relabels the section and rebuilds the selector
                                // text as "Select " plus the name. Example: name "Actual Risk",
                                // mandatory, gives "Select Actual Risk*", whose trailing "*"
                                // validate tests.
                                findViewById<TextView>(R.id.actualRiskLabel).text = domain.name

                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectActualRiskTextView).text =
                                        "Select " + domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.selectActualRiskTextView).text =
                                        "Select " + domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectActualRiskTextView).text =
                                        findViewById<TextView>(R.id.selectActualRiskTextView).text.toString() + "*"
                                }
                            }

                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.selectActualRiskTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                    domain.code.equals("Potential Risk", true) -> {
                        if (!domain.isEnable) {
                            findViewById<LinearLayout>(R.id.potentialRiskLinearContainer).visibility = View.GONE
                        } else {
                            //If Potential risk is dynamic
                            if (domain.isDynamicName) {
                                findViewById<TextView>(R.id.potentialRiskLabel).text = domain.name

                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectPotentialRiskTextView).text =
                                        "Select " + domain.name + "*"
                                } else {
                                    findViewById<TextView>(R.id.selectPotentialRiskTextView).text =
                                        "Select " + domain.name
                                }
                            } else {
                                if (domain.isMandatory) {
                                    findViewById<TextView>(R.id.selectPotentialRiskTextView).text =
                                        findViewById<TextView>(R.id.selectPotentialRiskTextView).text.toString() + "*"
                                }
                            }
                            if (domain.isMandatory) {
                                findViewById<TextView>(R.id.selectPotentialRiskTextView).setTextColor(
                                    resources.getColorStateList(
                                        R.color.colorError
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Click callback handed to EnvironmentAmountsAdapter; it takes no action, so tapping an amount
     * row leaves the amount and eventDetails unchanged.
     */
    fun handleAmountClicked(update: EnvironmentAmountDomain, titleTextView: TextView) {
    }


    /**
     * Click callback handed to both persons adapters; it takes no action, so editing and deleting
     * go only through handlePersonEditDelete.
     */
    fun handlePersonClicked(update: PersonInvolvedDomain, titleTextView: TextView) {
    }


    /**
     * The same layout the kotlinx synthetic import refers to, so the synthetic view properties
     * used in setupFieldSettings resolve against it.
     */
    override fun getLayout(): Int = R.layout.activity_event_group_form
}
