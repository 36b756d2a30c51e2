/*
 * Shows one record of an event read-only: the record is picked by its local id from the event
 * passed in the launching intent, then filled in as lookup data arrives. start() packs the extras,
 * initialize finds the views, sets up the collapsing toolbar and reads the extras, and onResume
 * asks the view models to load users, the event, lookup tables and assets. The observers attached
 * in onStart write the results into shared fields and then call populateData or populateLists, and
 * onStop detaches every observer. Many UI writes run in Handler callbacks 100 or 150 ms later and
 * read whatever eventRecordForm and the lookup lists hold at that moment.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.ui.adapters.BullettedStringAdapter
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.EnvironmentAmountsAdapter
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import au.com.welmetix.stemsone.utils.Utils

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Read-only detail screen whose layout comes from getLayout and whose setup runs through
 * initialize; it keeps the selected record and its lookup tables in fields shared by the observers
 * and the delayed callbacks.
 */
class EventRecordFormActivity : StemsOneActivity() {

    companion object {

        /**
         * Extra keys are prefixed with the class name so they cannot clash with other keys carried
         * in the same intent.
         */
        private const val TITLE_EXTRA_KEY = "EventRecordFormActivity.title"
        private const val DESCRIPTION_EXTRA_KEY = "EventRecordFormActivity.description"
        private const val EVENT_RECORD_ID_EXTRA_KEY = "EventRecordFormActivity.eventRecordId"
        private const val EVENT_EXTRA_KEY = "EventRecordFormActivity.event"
        /**
         * Event group ids compared with eventRecordForm.eventGroupId in populateData and
         * populateLists; any other value falls into their else branches and is treated as a custom
         * form.
         */
        const val INJURY_ID = 1
        const val DAMAGE_ID = 2
        const val ENVIRONMENTAL_ID = 3
        const val NEAR_MISS_ID = 4
        const val OTHER_ID = 5

        /**
         * Builds the intent from the views' current text rather than from the record. A null
         * descTextView still writes a description, because the template turns a null receiver into
         * the text "null". A null eventRecordId is read back as 0 in setupViews, because
         * Bundle.getLong returns its default for a missing or null value.
         */
        @JvmStatic
        fun start(
            activity: Activity, titleTextView: TextView, descTextView: TextView?,
            event: EventDomain?, eventRecordId: Long?
        ) {
            val intent = Intent(activity, EventRecordFormActivity::class.java)
            intent.putExtra(TITLE_EXTRA_KEY, titleTextView.text.toString())
            intent.putExtra(DESCRIPTION_EXTRA_KEY, "${descTextView?.text}")
            intent.putExtra(EVENT_EXTRA_KEY, event)
            intent.putExtra(EVENT_RECORD_ID_EXTRA_KEY, eventRecordId)
            activity.startActivity(intent)
        }

    }

    /**
     * Each view model is obtained through Koin's viewModel() delegate, so it is scoped to this
     * activity and outlives configuration changes.
     */
    private val eventFormViewModel: EventFormViewModel by viewModel()

    private val eventDetailsViewModel: EventDetailsViewModel by viewModel()

    private val usersViewModel: UsersViewModel by viewModel()

    private val authProvider: AuthenticationProvider by inject()

    // Views & data
    private var eventFormLocalId: Long = 0
    /**
     * Title shown in the collapsed toolbar by offsetChangedListener; it stays empty if the intent
     * has no title extra.
     */
    private var formTitle: String = ""
    private var descTextView: TextView? = null
    private var event: EventDomain? = null
    /**
     * The single record being shown, or null until a match for the local id is found. populateData
     * returns early on null, but populateLists and the onStart observer dereference it with !!, so
     * it must be set before they run.
     */
    var eventRecordForm: EventDetailsDomain? = null
    private var toolbarLayout: CollapsingToolbarLayout? = null
    /**
     * Lookup tables start empty and are replaced as a whole by the observers. A populateLists run
     * that happens before they arrive shows no names, and a later run rebuilds the lists.
     */
    private var bodyPartList = ArrayList<BodyPartDomain>()
    private var natureOfInjuryList = ArrayList<NatureOfInjuryDomain>()
    private var injuryMechanismList = ArrayList<InjuryMechanismDomain>()
    private var agencyOfInjuryList = ArrayList<AgencyOfInjuryDomain>()
    private var treatmentTypeList = ArrayList<TreatmentTypeDomain>()
    private var amountTypeList = ArrayList<AmountTypeDomain>()
    private var assetList = ArrayList<AssetDomain>()
    private var users = ArrayList<UserDomain>()
    private var checklist = ArrayList<ChecklistsDomain>()
    private var questionsList = ArrayList<QuestionnairesDomain>()
    private var eventTypes = ArrayList<EventTypesDomain>()
    private var personInjuredTextView: TextView? = null
    private var howInjuryTextView: TextView? = null
    private var partOfBodyListView: ListView? = null
    private var natureOfInjuryListView: ListView? = null
    private var mechanismListView: ListView? = null
    private var agencyInjuryListView: ListView? = null
    private var treatedByTextView: TextView? = null
    private var treatmentDescTextView: TextView? = null
    private var treatmentTypeTextView: TextView? = null
    private var eventTypeTextView: TextView? = null
    private var actualRiskTextView: TextView? = null
    private var potentialRiskTextView: TextView? = null
    private var estimatedCostTextView: TextView? = null
    private var editEventFab: FloatingActionButton? = null

    /**
     * Layout resource that holds every view id looked up by getViews and the populate methods.
     */
    override fun getLayout() = R.layout.activity_event_record_form

    /**
     * Order matters here: setupViews dereferences toolbarLayout and editEventFab with !!, so
     * getViews must run first.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        restoreInstanceState(savedInstanceState)
        getViews()
        setupViews()
    }

    /**
     * The edit button is hidden before the exit transition starts; the toolbar navigation icon
     * also routes here.
     */
    override fun onBackPressed() {
        editEventFab!!.visibility = View.GONE
        finishAfterTransition()
    }

    /**
     * Caches view references once. findViewById returns null for an id absent from the layout, and
     * most of these are later used with !!.
     */
    private fun getViews() {
        toolbarLayout = findViewById(R.id.toolbarLayout)
        editEventFab = this.findViewById(R.id.editEventFormFab)
        descTextView = findViewById(R.id.descTextView)
        personInjuredTextView = this.findViewById(R.id.personInjuredTextView)
        howInjuryTextView = this.findViewById(R.id.howInjuryTextView)
        partOfBodyListView = this.findViewById(R.id.partOfBodyList)
        natureOfInjuryListView = this.findViewById(R.id.natureOfInjuryList)
        mechanismListView = this.findViewById(R.id.mechanismList)
        agencyInjuryListView = this.findViewById(R.id.agencyInjuryList)
        treatmentTypeTextView = this.findViewById(R.id.treatmentTypeTextView)
        treatedByTextView = this.findViewById(R.id.treatedByTextView)
        treatmentDescTextView = this.findViewById(R.id.treatmentDescTextView)
        eventTypeTextView = this.findViewById(R.id.eventTypeTextView)
        actualRiskTextView = this.findViewById(R.id.actualRiskTextView)
        potentialRiskTextView = this.findViewById(R.id.potentialRiskTextView)
        estimatedCostTextView = this.findViewById(R.id.estimatedCostTextView)
    }

    /**
     * Everything runs inside applicationContext?.let, so nothing here happens if the application
     * context is null.
     */
    private fun setupViews() {
        applicationContext?.let {

            // Generic title for now; populateData replaces it per event group, and
            // offsetChangedListener swaps it between formTitle and a blank as the app bar scrolls.
            toolbarLayout!!.title = this.getString(R.string.title_event_details)

            val appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
            appBarLayout.addOnOffsetChangedListener(offsetChangedListener)

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }

            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
                title = this@EventRecordFormActivity.getString(R.string.title_event_details)
            }

            // Subtitle
            val subtitleTextView = findViewById<TextView>(R.id.toolbarSubtitleTextView)

            // Get Extras
            intent.extras?.let { bundle ->
                event = bundle.getParcelable(EVENT_EXTRA_KEY)
                // Local id of the record inside the event; 0 when the extra is missing.
                eventFormLocalId = bundle.getLong(EVENT_RECORD_ID_EXTRA_KEY)
                formTitle = bundle.getString(TITLE_EXTRA_KEY) ?: ""
                // Requires the event extra to carry an eventDetails list, because the !! on the
                // next line rejects a null result. If several entries share the id, the first one
                // is used.
                val eventDetails = event?.eventDetails?.filter { it.id == eventFormLocalId }
                if (eventDetails!!.isNotEmpty()) {
                    eventRecordForm = eventDetails[0]
                    subtitleTextView.text = eventRecordForm?.title
                }
                // The edit button is hidden whenever the intent carries extras.
                editEventFab!!.hide()
            }

            event?.let {
            }

        }
    }

    /**
     * Shows formTitle only when the app bar is nearly collapsed. For example, with
     * totalScrollRange 400 and showRatio 0.2 the threshold is 80. verticalOffset runs from 0 down
     * to -400, so the title appears once the offset reaches -320 or less, and otherwise it is
     * blanked.
     */
    private val offsetChangedListener = object : AppBarLayout.OnOffsetChangedListener {

        // -1 marks that the scroll range has not been read yet; it is read once, on the first
        // callback, and then kept.
        private var range = -1
        private var isShowing = true
        private val showRatio = 0.2f //CONSTANT

        // The collapsed branch sets the title on every callback, while the blanking branch runs
        // only when isShowing flips. Because isShowing starts true, the first expanded callback
        // blanks the generic title set in setupViews.
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            if (range == -1) {
                range = appBarLayout.totalScrollRange
            }

            if (range + verticalOffset <= range * showRatio) {
                toolbarLayout!!.title = formTitle
                isShowing = true
            } else if (isShowing) {
                toolbarLayout!!.title = " "
                isShowing = false
            }

        }
    }

    /**
     * Called from the event observer after eventRecordForm has been picked. It writes the header
     * fields, then reveals and fills the container for the record's event group.
     */
    private fun populateData() {

        if (eventRecordForm == null) return

        findViewById<TextView>(R.id.titleTextView).text = eventRecordForm?.title
        descTextView!!.text = eventRecordForm?.description

        // String templates render a null field as the text "null" rather than leaving the view
        // empty.
        actualRiskTextView!!.text = "${eventRecordForm?.actualRisk}"
        potentialRiskTextView!!.text = "${eventRecordForm?.potentialRisk}"
        estimatedCostTextView!!.text = "${eventRecordForm?.estimatedCost}"

        // Sub Forms
        // Persons Involved
        eventRecordForm?.personsInvolved?.takeIf { it.isNotEmpty() }
            ?.also {
                // The persons-involved section is revealed only when the record has at least one
                // person; otherwise it keeps its layout visibility.
                val container = findViewById<LinearLayout>(R.id.personsInvolvedContainer)
                container.visibility = View.VISIBLE

                // The click callback forwards to handlePersonClicked with the clicked person and
                // its title view.
                val personsInvolvedAdapter: PersonsInvolvedAdapter =
                    PersonsInvolvedAdapter(true, { update, titleTextView -> handlePersonClicked(update, titleTextView) }, null)
                findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview)?.setHasFixedSize(false)
                findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview)?.layoutManager = LinearLayoutManager(this@EventRecordFormActivity)
                findViewById<RecyclerView>(R.id.personInvolvedDetailsRecyclerview)?.adapter = personsInvolvedAdapter

                personsInvolvedAdapter.setPersonsInvolved(eventRecordForm?.personsInvolved!!)
            }


        // Each branch sets a group-specific toolbar title; unknown group ids use the record's
        // formName instead.
        when (eventRecordForm!!.eventGroupId) {

            INJURY_ID -> {
                this.toolbarLayout!!.title = this.resources.getString(R.string.title_event_injury)

                // The same three injury containers are revealed again by populateLists for
                // INJURY_ID records.
                var container = findViewById<LinearLayout>(R.id.injuryFieldsUpperContainer)
                container.visibility = View.VISIBLE

                container = findViewById(R.id.injuryFieldsListsContainer)
                container.visibility = View.VISIBLE

                container = findViewById(R.id.injuryFieldsFooterContainer)
                container.visibility = View.VISIBLE

                //Open Items
                Handler().postDelayed(
                    {

                        // Posted 150 ms later on the Handler of the creating thread, so these
                        // texts are written after the containers have been made visible.
                        howInjuryTextView!!.text = eventRecordForm?.injurySustained
                        treatedByTextView!!.text = eventRecordForm?.treatedBy
                        treatmentDescTextView!!.text = eventRecordForm?.treatmentDescription
                    },
                    150
                )
            }
            DAMAGE_ID -> {
                this.toolbarLayout!!.title = this.resources.getString(R.string.title_event_damage)

                val container = findViewById<LinearLayout>(R.id.damageFieldsContainer)
                container.visibility = View.VISIBLE
                Handler().postDelayed(
                    {
                        // Runs 100 ms later, like the injury fields, and writes the damage
                        // description texts.
                        findViewById<TextView>(R.id.howDamageTextView).text = eventRecordForm?.damageSustained
                        findViewById<TextView>(R.id.otherAssetTextView).text = eventRecordForm?.otherAssetDescription

                        // An assetId of 0 means no asset is set, so the asset text is left
                        // untouched. Otherwise the title of the matching asset is written; if
                        // assets have not loaded yet, the assets observer writes it when they
                        // arrive.
                        if (eventRecordForm?.assetId == 0) {

                        } else {
                            for (asset in assetList) {
                                val assetId = asset.id
                                if (eventRecordForm != null && assetId == (eventRecordForm?.assetId)) {
                                    findViewById<TextView>(R.id.assetItemTextView)?.text = asset.title
                                }
                            }
                        }
                    },
                    100
                )
            }
            ENVIRONMENTAL_ID -> {
                this.toolbarLayout!!.title = this.resources.getString(R.string.title_event_environmental)

                val container = findViewById<LinearLayout>(R.id.environmentalContainer)
                container.visibility = View.VISIBLE
                // Amount clicks are forwarded to handleAmountClicked.
                val environmentAmountsAdapter = EnvironmentAmountsAdapter(
                    { update, titleTextView ->
                        handleAmountClicked(
                            update,
                            titleTextView
                        )
                    }
                )
                findViewById<RecyclerView>(R.id.amountsRecyclerview)?.setHasFixedSize(false)
                findViewById<RecyclerView>(R.id.amountsRecyclerview)?.layoutManager = LinearLayoutManager(this@EventRecordFormActivity)
                findViewById<RecyclerView>(R.id.amountsRecyclerview)?.adapter = environmentAmountsAdapter

                // The adapter is filled only when the record has amounts; a null or empty list
                // leaves it empty.
                if (eventRecordForm?.environmentAmounts?.isNotEmpty() == true) {
                    environmentAmountsAdapter.setEnvironmentAmounts(eventRecordForm?.environmentAmounts!!)
                }
            }
            NEAR_MISS_ID -> {
                this.toolbarLayout!!.title = this.resources.getString(R.string.title_event_near_miss)
            }
            OTHER_ID -> {
                this.toolbarLayout!!.title = this.resources.getString(R.string.title_event_others)
            }
            else -> {
                // Group ids outside 1 to 5 show the record's own form name as the title.
                this.toolbarLayout!!.title = eventRecordForm?.formName
            }
        }

    }

    /**
     * Converts the record's id lists into names from the lookup tables and shows them as bulleted
     * lists. It is called by the bodyPartsEtc, checklist and questions observers, so it can run
     * several times, and each run rebuilds the adapters from the current lists. It requires
     * eventRecordForm to be set, because of the !! here.
     */
    private fun populateLists() {
        when (eventRecordForm!!.eventGroupId) {

            INJURY_ID, NEAR_MISS_ID -> {
                //Open Items
                if (eventRecordForm != null) {
                    // Show Open Items if there is entries in any of them
                    if (eventRecordForm!!.eventGroupId == INJURY_ID) {
                        var container = findViewById<LinearLayout>(R.id.injuryFieldsUpperContainer)
                        container.visibility = View.VISIBLE

                        container = findViewById(R.id.injuryFieldsListsContainer)
                        container.visibility = View.VISIBLE

                        container = findViewById(R.id.injuryFieldsFooterContainer)
                        container.visibility = View.VISIBLE
                    } else {
                        // A near-miss record reveals only the lists container, and only if at
                        // least one of the four id lists has entries. All four lists must be
                        // non-null for this check.
                        if (eventRecordForm!!.partOfBodyIDs!!.isNotEmpty() ||
                            eventRecordForm!!.agencyOfInjuryIDs!!.isNotEmpty() ||
                            eventRecordForm!!.natureOfInjuryIDs!!.isNotEmpty() ||
                            eventRecordForm!!.mechanismOfInjuryIDs!!.isNotEmpty()
                        ) {
                            var container = findViewById<LinearLayout>(R.id.injuryFieldsListsContainer)
                            container.visibility = View.VISIBLE
                        }
                    }
                }

                // Runs 150 ms later and reads the record and lookup tables as they are at that
                // time.
                Handler().postDelayed(
                    {
                        //set up Treatment UI
                        if (eventRecordForm != null) {

                            // A treatmentTypeId of 0 means no treatment type. Otherwise the loop
                            // does not stop at the first match, so with duplicate ids the last
                            // matching name wins.
                            if (eventRecordForm!!.treatmentTypeId == 0) {

                            } else {
                                for (treatmentType in treatmentTypeList) {
                                    val treatmentTypeId = treatmentType.id
                                    if (eventRecordForm != null && treatmentTypeId == (eventRecordForm!!.treatmentTypeId)) {
                                        treatmentTypeTextView?.text = treatmentType.name
                                    }
                                }
                            }
                        }
                        //Open Items
                        if (eventRecordForm?.partOfBodyIDs!!.isNotEmpty()) {

                            // Body Part
                            var bodyPartData = ArrayList<String>()
                            // Names come out in lookup-table order, not in the record's id order.
                            // An id repeated in the record adds the name twice, and an id with no
                            // lookup entry is dropped. For example, lookup [(1,"A"), (2,"B")] with
                            // ids [2, 1, 9] gives ["A", "B"].
                            for (bodyPart in bodyPartList) {
                                if (eventRecordForm?.partOfBodyIDs != null) {
                                    for (`val` in eventRecordForm!!.partOfBodyIDs!!) {
                                        if (`val` == bodyPart.id) {
                                            bodyPartData.add(bodyPart.name!!)
                                        }
                                    }
                                }
                            }
                            // Create and set adapter
                            val bodyPartsAdapter = BullettedStringAdapter(this, bodyPartData)
                            partOfBodyListView!!.adapter = bodyPartsAdapter
                            Utils.setListViewHeightBasedOnChildren(partOfBodyListView!!)
                        }
                        // Nature of injury uses the same id-to-name matching as body parts,
                        // against natureOfInjuryList.
                        if (eventRecordForm?.natureOfInjuryIDs!!.isNotEmpty()) {

                            // Nature of injury
                            var natureData = ArrayList<String>()
                            for (natureItem in natureOfInjuryList) {
                                if (eventRecordForm?.natureOfInjuryIDs != null) {
                                    for (`val` in eventRecordForm!!.natureOfInjuryIDs!!) {
                                        if (`val` == natureItem.id) {
                                            natureData.add(natureItem.name!!)
                                        }
                                    }
                                }
                            }
                            // Create and set adapter
                            val natureAdapter = BullettedStringAdapter(this, natureData)
                            natureOfInjuryListView!!.adapter = natureAdapter
                            Utils.setListViewHeightBasedOnChildren(natureOfInjuryListView!!)
                        }
                        // Mechanism of injury uses the same matching, against injuryMechanismList.
                        if (eventRecordForm?.mechanismOfInjuryIDs!!.isNotEmpty()) {

                            // Mechanism of injury
                            var mechanismData = ArrayList<String>()
                            for (mechanismItem in injuryMechanismList) {
                                if (eventRecordForm?.mechanismOfInjuryIDs != null) {
                                    for (`val` in eventRecordForm!!.mechanismOfInjuryIDs!!) {
                                        if (`val` == mechanismItem.id) {
                                            mechanismData.add(mechanismItem.name!!)
                                        }
                                    }
                                }
                            }
                            // Create and set adapter
                            val mechanismAdapter = BullettedStringAdapter(this, mechanismData)
                            mechanismListView!!.adapter = mechanismAdapter
                            Utils.setListViewHeightBasedOnChildren(mechanismListView!!)
                        }
                        // Agency of injury uses the same matching, against agencyOfInjuryList.
                        if (eventRecordForm?.agencyOfInjuryIDs!!.isNotEmpty()) {

                            // Agency of injury
                            var agencyData = ArrayList<String>()
                            for (agencyItem in agencyOfInjuryList) {
                                if (eventRecordForm?.agencyOfInjuryIDs != null) {
                                    for (`val` in eventRecordForm!!.agencyOfInjuryIDs!!) {
                                        if (`val` == agencyItem.id) {
                                            agencyData.add(agencyItem.name!!)
                                        }
                                    }
                                }
                            }
                            // Create and set adapter
                            val agencyAdapter = BullettedStringAdapter(this, agencyData)
                            agencyInjuryListView!!.adapter = agencyAdapter
                            Utils.setListViewHeightBasedOnChildren(agencyInjuryListView!!)
                        }
                    },
                    150
                )
            }

            ENVIRONMENTAL_ID -> {
            }
            DAMAGE_ID -> {
            }
            OTHER_ID -> {
            }
            else -> {
                // Any group id other than 1 to 5 is treated as a custom form: it gets a custom
                // title and a visible checklist container.
                this.supportActionBar?.title = this.resources.getString(R.string.title_event_custom)

                var container = findViewById<LinearLayout>(R.id.checklistContainer)
                container.visibility = View.VISIBLE

                Handler().postDelayed(
                    {
                        // Checklist objects
                        if (eventRecordForm?.checklists!!.isNotEmpty()) {
                            var checklistData = ArrayList<String>()
                            // Checklist names are matched by id against the loaded checklist
                            // table, in table order.
                            for (checkListItem in checklist) {
                                if (eventRecordForm?.checklists != null) {
                                    for (`val` in eventRecordForm!!.checklists!!) {
                                        if (`val` == checkListItem.id) {
                                            checklistData.add(checkListItem.name!!)
                                        }
                                    }
                                }
                            }
                            // Create and set adapter
                            val checklistAdapter = BullettedStringAdapter(this, checklistData)
                            findViewById<ListView>(R.id.checkListListView)!!.adapter = checklistAdapter
                            Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.checkListListView))
                        }

                        // Questionnaire objects
                        if (eventRecordForm?.questionnaires!!.isNotEmpty()) {
                            var questionnaireData = ArrayList<String>()
                            // Questionnaire names are matched by id in the same way, against
                            // questionsList.
                            for (questionItem in questionsList) {
                                if (eventRecordForm?.questionnaires != null) {
                                    for (`val` in eventRecordForm!!.questionnaires!!) {
                                        if (`val` == questionItem.id) {
                                            questionnaireData.add(questionItem.name!!)
                                        }
                                    }
                                }
                            }
                            // Create and set adapter
                            val questionAdapter = BullettedStringAdapter(this, questionnaireData)
                            findViewById<ListView>(R.id.questionnaireListView)!!.adapter = questionAdapter
                            Utils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.questionnaireListView))
                        }
                    },
                    150
                )
            }
        }

    }

    /**
     * Observers are attached here and removed in onStop, so each start leaves exactly one observer
     * of this activity per LiveData. onStart runs before onResume, so the loads started in
     * onResume have observers in place.
     */
    override fun onStart() {
        super.onStart()

        eventDetailsViewModel.event.observe(
            this,
            Observer { status ->

                when (status.status) {
                    Status.SUCCESS -> {
                        this.event = status.data
                        // The record is picked again from the freshly loaded event using the id
                        // from the extras. If there is no match, eventRecordForm keeps its earlier
                        // value.
                        val eventDetails = event?.eventDetails?.filter { it.id == this.eventFormLocalId }
                        if (eventDetails!!.isNotEmpty()) {
                            this.eventRecordForm = eventDetails[0]
                        }

                        // The follow-up loads are keyed by the record's event group id (checklist,
                        // questions, event types) or by its local id (amounts, persons involved).
                        // The group id must be non-null because of the !!.
                        eventDetailsViewModel.loadChecklist(eventRecordForm?.eventGroupId!!)

                        // load questions
                        eventDetailsViewModel.loadQuestions(eventRecordForm?.eventGroupId!!)

                        //Load Data
                        eventDetailsViewModel.loadEnvironmentAmounts(eventFormLocalId)
                        eventFormViewModel.loadEventTypes(eventRecordForm?.eventGroupId!!)
                        eventDetailsViewModel.loadPersonsInvolved(eventFormLocalId)

                        // Populate UI
                        populateData()
                    }
                    Status.ERROR -> {
                        Toast.makeText(this, resources.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                    }
                }
            })

        // Observe User Updates
        usersViewModel.users.observe(
            this,
            Observer { status ->
                if (status.status == Status.SUCCESS) {
                    // The debug log line records how many users were received.
                    Log.d("EventRecordForm.observeUserViewModel: observer users success = " + status.data?.size)

                    users.clear()
                    users.addAll(status.data ?: arrayListOf())

                    if (users.isNotEmpty()) {

                        // The local val shadows the users field. A user matches on personInjuredId
                        // directly or on associateInjuredId turned into a string, so user_id is
                        // compared as text, and the first match is shown.
                        val users = users.filter { it.user_id == eventRecordForm?.personInjuredId || it.user_id == "${eventRecordForm?.associateInjuredId}" }

                        if (users.isNotEmpty()) {
                            personInjuredTextView?.text = "${users[0].givenName} ${users[0].surname}"
                        }
                    }
                }
            })

        // Observe bodyparts
        eventDetailsViewModel.bodyPartsEtc.observe(
            this,
            Observer { status ->

                if (status.status == Status.SUCCESS) {
                    (status.data as ArrayList<Any>).also { data ->
                        bodyPartList = data.filterIsInstance<BodyPartDomain>() as ArrayList<BodyPartDomain>
                        // One mixed list is split by runtime type. The casts to ArrayList succeed
                        // because filterIsInstance collects into an ArrayList.
                        natureOfInjuryList = data.filterIsInstance<NatureOfInjuryDomain>() as ArrayList<NatureOfInjuryDomain>
                        injuryMechanismList = data.filterIsInstance<InjuryMechanismDomain>() as ArrayList<InjuryMechanismDomain>
                        agencyOfInjuryList = data.filterIsInstance<AgencyOfInjuryDomain>() as ArrayList<AgencyOfInjuryDomain>
                        treatmentTypeList = data.filterIsInstance<TreatmentTypeDomain>() as ArrayList<TreatmentTypeDomain>
                        amountTypeList = data.filterIsInstance<AmountTypeDomain>() as ArrayList<AmountTypeDomain>

                        // Rebuilds the lists now that the lookup tables are loaded.
                        populateLists()
                    }
                } else if (status.status == Status.ERROR) {
                    Toast.makeText(this, resources.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
                }

            })

        eventDetailsViewModel.assets.observe(
            this,
            Observer { status ->

                if (status.status == Status.SUCCESS) {
                    assetList = status.data as ArrayList<AssetDomain>
                    // Repeats the asset title lookup from populateData for damage records with a
                    // non-zero asset id, covering assets that arrive after that 100 ms callback
                    // has run. The last matching asset wins.
                    if (eventRecordForm?.eventGroupId == DAMAGE_ID && eventRecordForm?.assetId != 0) {
                        for (asset in assetList) {
                            if (asset.id == eventRecordForm?.assetId) {
                                findViewById<TextView>(R.id.assetItemTextView)?.text = asset.title
                            }
                        }
                    }
                }

            })

        // Observe checklist
        eventDetailsViewModel.checklist.observe(
            this,
            Observer { status ->

                if (status.status == Status.SUCCESS) {
                    // Replaces the checklist table and rebuilds the lists so custom forms show
                    // checklist names.
                    checklist = status.data as ArrayList<ChecklistsDomain>
                    populateLists()
                }

            })

        // Observe questions
        eventDetailsViewModel.questions.observe(
            this,
            Observer { status ->

                if (status.status == Status.SUCCESS) {
                    // Replaces the questionnaire table and rebuilds the lists.
                    questionsList = status.data as ArrayList<QuestionnairesDomain>
                    populateLists()
                }

            })

        // Amount updates are handled by a separate observer class that receives this activity.
        eventDetailsViewModel.environmentAmountDomain
            .observe(this, EventRecordEnvironmentAmountsObserver<Any>(this))

        //Event Types
        eventFormViewModel.eventTypes.observe(
            this,
            androidx.lifecycle.Observer { status ->
                when (status.status) {
                    Status.SUCCESS -> {
                        eventTypes.clear()
                        eventTypes.addAll(status.data ?: arrayListOf())

                        // Shows the name of the event type whose id equals the record's; the loop
                        // does not break, so the last match wins.
                        for (eventType in eventTypes) {
                            if (eventType.eventTypeId == (eventRecordForm?.eventTypeId)) {
                                eventTypeTextView?.text = eventType.eventType
                            }
                        }

                    }
                    Status.ERROR -> {
                        // Unlike the other error toasts, this one passes the resource id directly
                        // and uses LENGTH_LONG.
                        Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
                    }
                    else -> {

                    }
                }
            })

        // Observe persons involved
        eventDetailsViewModel.personsInvolved.observe(
            this,
            EventRecordPersonsInvolvedObserver<Any>(this)
        )

    }

    /**
     * The loads restart on every resume. The event id comes from the extra, so that extra must be
     * present here because of the !!.
     */
    override fun onResume() {
        super.onResume()

        this.usersViewModel.loadUsers()

        this.eventDetailsViewModel.loadEvent(event!!.id)
        this.eventDetailsViewModel.loadBodyPartsEtc()
        this.eventDetailsViewModel.loadAssets()

    }

    /**
     * A new observe call added in onStart needs a matching removal here; otherwise the old
     * lifecycle-bound observer stays attached and callbacks arrive twice after a restart.
     */
    override fun onStop() {
        // Observers are attached again in onStart.
        eventDetailsViewModel.event.removeObservers(this)
        usersViewModel.users.removeObservers(this)
        eventDetailsViewModel.bodyPartsEtc.removeObservers(this)
        eventDetailsViewModel.assets.removeObservers(this)
        eventDetailsViewModel.checklist.removeObservers(this)
        eventDetailsViewModel.questions.removeObservers(this)
        eventDetailsViewModel.environmentAmountDomain.removeObservers(this)
        eventFormViewModel.eventTypes.removeObservers(this)
        eventDetailsViewModel.personsInvolved.removeObservers(this)
        super.onStop()
    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.also {

        }
    }

    /**
     * Passed as the amount click callback to EnvironmentAmountsAdapter in populateData.
     */
    fun handleAmountClicked(
        update: EnvironmentAmountDomain,
        titleTextView: TextView?
    ) {


    }

    /**
     * Passed as the person click callback to PersonsInvolvedAdapter in populateData.
     */
    fun handlePersonClicked(
        update: PersonInvolvedDomain,
        titleTextView: TextView?
    ) {


    }
}
