package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.EventRecordsAdapter
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    /**
     * When null, no spinner gets a preselected entry, because every selection loop compares
     * against an id read through this property.
     */
    var eventDetails: EventDetailsDomain? = null

    /**
     * Must be assigned before observeViewModel runs, because the users observer calls clear() on
     * it and an unassigned lateinit throws.
     */
    private lateinit var users: ArrayList<UserDomain>

    /**
     * Rebuilt on every users emission. filter returns a new list, so later changes to users do not
     * reach it.
     */
    private lateinit var personnelList: List<UserDomain>

    /**
     * Like users, this must be assigned before the eventTypes observer fires, because it is
     * cleared rather than reassigned.
     */
    private lateinit var eventTypes: ArrayList<EventTypesDomain>

    private lateinit var eventCategories: ArrayList<EventCategoryDomain>

    private lateinit var eventSubCategories: ArrayList<EventSubCategoryDomain>

    /**
     * Assigned only by the bodyPartsEtc observer. Reading it before that emission throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bodyPartList: ArrayList<BodyPartDomain>

    private lateinit var natureOfInjuryList: ArrayList<NatureOfInjuryDomain>

    private lateinit var injuryMechanismList: ArrayList<InjuryMechanismDomain>

    private lateinit var agencyOfInjuryList: ArrayList<AgencyOfInjuryDomain>

    private lateinit var treatmentTypeList: ArrayList<TreatmentTypeDomain>

    private lateinit var amountTypeList: ArrayList<AmountTypeDomain>

    /**
     * Assigned only when the assets observer succeeds, so it stays unassigned if asset loading
     * fails.
     */
    private lateinit var assetList: ArrayList<AssetDomain>

    /**
     * Assigned by the checklist observer. populateLists may run before this, from another
     * observer.
     */
    private lateinit var checklist: ArrayList<ChecklistsDomain>

    private lateinit var questionsList: ArrayList<QuestionnairesDomain>

    private lateinit var involvementTypes: ArrayList<PersonInvolvementTypesDomain>

    // Fills the form's spinners and lists from the view models' live data
    private fun observeViewModel() {
        // A successful result needs no action here. Only a failure is surfaced, as a short toast.
        viewModel.eventDetails.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
            } else if (status.status == Status.ERROR){
                Toast.makeText(this, resources.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
            }
        }

        viewModel.eventTypes.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // Clearing first keeps a repeated emission from piling up items and "Select"
                // placeholders.
                eventTypes.clear()
                eventTypes.addAll(status.data ?: ArrayList())
                // Visibility is decided before the placeholder is inserted, so the container is
                // hidden only when the server sent no types.
                if (eventTypes.isEmpty()) {
                    findViewById<LinearLayout>(R.id.eventTypeContainer)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.eventTypeContainer)!!.visibility = View.VISIBLE
                }
                // The placeholder uses id 0 and sits at index 0, so an event whose eventTypeId is
                // 0 selects it.
                eventTypes.add(0, EventTypesDomain(0, "Select Event Type"))
                val eventTypesAdapter = EventRecordsAdapter(this, eventTypes)
                findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.adapter = eventTypesAdapter
                val eventTypesSpinner = findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.adapter
                // No break: if several entries match, the last matching index is the one left
                // selected.
                for (i in eventTypes.indices) {
                    if (eventTypes[i].eventTypeId == eventDetails?.eventTypeId) {
                        findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.setSelection(i)
                    }
                }
            } else if (status.status == Status.ERROR) {
                // After any success the list holds at least the placeholder, so this hides the
                // container only when nothing has loaded yet.
                if (eventTypes.isEmpty()) {
                    findViewById<LinearLayout>(R.id.eventTypeContainer)!!.visibility = View.GONE
                }
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }


        viewModel.eventCategories.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                eventCategories.clear()
                // An empty list shows a "No Category available" entry and drops the required "*"
                // marker. A non-empty list appends "*" and switches the label to the error colour.
                if (!status.data!!.isEmpty()) {
                    eventCategories.addAll(status.data ?: ArrayList())
                    eventCategories.add(0, EventCategoryDomain(0, "Select Category"))
                    findViewById<TextView>(R.id.categoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.categoryLabelTextView)!!.text.toString() + "*"
                    findViewById<TextView>(R.id.categoryLabelTextView)?.setTextColor(resources.getColorStateList(R.color.colorError))
                } else {
                    eventCategories.add(0, EventCategoryDomain(0, "No Category available"))
                    findViewById<TextView>(R.id.categoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.categoryLabelTextView)!!.text.toString()
                            .replace("*", "")
                    findViewById<TextView>(R.id.categoryLabelTextView)?.setTextColor(resources.getColorStateList(R.color.textColorAlt))
                }
                val eventCategoriesAdapter = EventRecordsAdapter(this, eventCategories)
                findViewById<AppCompatSpinner>(R.id.eventCategorySpinner)?.adapter =
                    eventCategoriesAdapter
                val eventCategorySpinner =
                    findViewById<AppCompatSpinner>(R.id.eventCategorySpinner)?.adapter
                for (i in eventCategories.indices) {
                    if (eventCategories[i].categoryId == eventDetails?.categoryId) {
                        findViewById<AppCompatSpinner>(R.id.eventCategorySpinner)?.setSelection(i)
                    }
                }
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }

        viewModel.eventSubCategories.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                eventSubCategories.clear()
                if (!status.data!!.isEmpty()) {
                    eventSubCategories.addAll(status.data ?: ArrayList())
                    eventSubCategories.add(0, EventSubCategoryDomain(0, "Select Sub-Category"))
                    findViewById<TextView>(R.id.subCategoryLabelTextView)!!.text =
                        findViewById<TextView>(R.id.subCategoryLabelTextView)!!.text.toString() + "*"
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
                val eventSubCategorySpinner =
                    findViewById<AppCompatSpinner>(R.id.eventSubCategorySpinner)?.adapter
                for (i in eventSubCategories.indices) {
                    if (eventSubCategories[i].subCategoryId == eventDetails?.subCategoryId) {
                        findViewById<AppCompatSpinner>(R.id.eventSubCategorySpinner)?.setSelection(i)
                    }
                }
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }

        eventDetailsViewModel.bodyPartsEtc.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // This one emission mixes several lookup types. Each list is split out by runtime
                // class, so item order in the source does not matter.
                var list = status.data as ArrayList<Any>
                // Each list is rebuilt as a fresh copy, so repeated emissions never leave an old
                // placeholder behind.
                bodyPartList = ArrayList(list.filterIsInstance<BodyPartDomain>())
                natureOfInjuryList = ArrayList(list.filterIsInstance<NatureOfInjuryDomain>())
                injuryMechanismList = ArrayList(list.filterIsInstance<InjuryMechanismDomain>())
                agencyOfInjuryList = ArrayList(list.filterIsInstance<AgencyOfInjuryDomain>())
                treatmentTypeList = ArrayList(list.filterIsInstance<TreatmentTypeDomain>())
                // No placeholder is inserted for amount types, unlike treatment types.
                amountTypeList = ArrayList(list.filterIsInstance<AmountTypeDomain>())

                treatmentTypeList.add(
                    0,
                    TreatmentTypeDomain(0, "Select Treatment Type")
                )
                val treatmentTypesAdapter = EventRecordsAdapter(this, treatmentTypeList)
                findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner)?.adapter =
                    treatmentTypesAdapter
                val treatmentTypeSpinner =
                    findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner)?.adapter

                for (i in treatmentTypeList.indices) {
                    if (treatmentTypeList[i].id == eventDetails?.treatmentTypeId) {
                        findViewById<AppCompatSpinner>(R.id.treatmentTypesSpinner)?.setSelection(i)
                    }
                }

                val amountTypeAdapter = EventRecordsAdapter(this, amountTypeList)
                findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)?.adapter = amountTypeAdapter

                // Also called from the checklist and questions observers, so it runs again
                // whenever any of the three sources updates.
                populateLists()
                setupListSelectors()
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, resources.getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
            }
        }

        eventDetailsViewModel.assets.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // The cast makes no copy, so the inserted placeholder goes into the emitted list
                // itself.
                assetList = status.data as ArrayList<AssetDomain>
                assetList.add(0, AssetDomain(0, "Select an asset", ""))
                val assetsAdapter = EventRecordsAdapter(this, assetList)
                findViewById<SmartMaterialSpinner>(R.id.assetSpinner)?.adapter = assetsAdapter
                val assetSpinner = findViewById<SmartMaterialSpinner>(R.id.assetSpinner)?.adapter
                for (i in assetList.indices) {
                    if (assetList[i].id == eventDetails?.assetId) {
                        findViewById<SmartMaterialSpinner>(R.id.assetSpinner)?.setSelection(i)
                    }
                }
            }
        }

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

        eventDetailsViewModel.environmentAmountDomain.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // Replaces the amount types taken from bodyPartsEtc. Whichever emission arrives
                // last sets the spinner's contents.
                amountTypeList = status.data as ArrayList<AmountTypeDomain>
                val amountTypeAdapter = EventRecordsAdapter(this, amountTypeList)
                findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)?.adapter =
                    amountTypeAdapter
                val amountTypeSpinner =
                    findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)?.adapter
            }
        }

        usersViewModel.users.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                Log.d("EventGroupFormActivity.observeUserViewModel: observer users success = ${status.data?.size}")
                users.clear()
                users.addAll(status.data ?: ArrayList())
                // The sort happens before the placeholder is inserted, so "Select Person" always
                // stays at index 0.
                if (users.size > 1) {
                    users.sortWith(UserSortComparator())
                }

                val person = UserDomain(0, "", "Select Person", "", "")
                users.add(0, person)
                // Entries whose type is "user", in any letter case, are left out of both person
                // spinners.
                personnelList = users.filter { !it.type.equals("user", true) }
                val usersAdapter = ReportedByUsersAdapter(this, personnelList)
                findViewById<SmartMaterialSpinner>(R.id.personInjuredSpinner)?.adapter = usersAdapter
                val reportedSpinner = findViewById<SmartMaterialSpinner>(R.id.personInjuredSpinner)?.adapter
                for (i in personnelList.indices) {
                    // A row matches on either the person-injured id or the associate-injured id,
                    // case-insensitively. If associateInjuredId is null, toString() gives "null"
                    // and that text is what gets compared.
                    if ((personnelList[i].user_id.equals(eventDetails?.personInjuredId, ignoreCase = true))
                        || (personnelList[i].user_id.equals(eventDetails?.associateInjuredId.toString(),
                            ignoreCase = true)))
                        {
                            findViewById<SmartMaterialSpinner>(R.id.personInjuredSpinner)?.setSelection(i)
                    }
                }
                // Shares the same adapter and personnelList as the injured-person spinner, so both
                // show identical choices.
                findViewById<SmartMaterialSpinner>(R.id.personSpinner)?.adapter = usersAdapter
            } else if (status.status == Status.ERROR){
                Log.d("EventGroupFormActivity.observeUserViewModel: observer users error")
            }
        }

        dashboardViewModel.riskMatrix.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // The cast throws ClassCastException if the data is null or any other type.
                val riskMatrixDto = (status.data as RiskMatrixDto)
                setupRiskMatrixDialog(riskMatrixDto)
            }
        }
        // Errors are ignored here, so the form keeps whatever field settings it had before.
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
                // Cleared before refilling, so the "Select Involved Person" placeholder appears
                // only once per emission.
                involvementTypes.clear()
                involvementTypes.addAll(status.data ?: ArrayList())
                involvementTypes.add(0, PersonInvolvementTypesDomain(0, "Select Involved Person"))
                val involvementTypesAdapter = EventRecordsAdapter(this, involvementTypes)
                findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner)?.adapter =
                    involvementTypesAdapter
            } else if (status.status == Status.ERROR){
                Log.d("EventGroupFormActivity.observeUserViewModel: observer involvementTypes error")
            }
        }

        eventDetailsViewModel.personsInvolved.observe(this) { status ->
            if (status.status == Status.SUCCESS) {
                // On success the data must be non-null, or this throws. A new adapter and layout
                // manager are attached on every emission.
                val personsAdapter = PersonsInvolvedAdapter(this, status.data!!, true)
                val personsRV = findViewById<RecyclerView>(R.id.personsInvolvedRecyclerView)
                personsRV.layoutManager = LinearLayoutManager(this)
                personsRV.adapter = personsAdapter
            }
        }
    }
}
