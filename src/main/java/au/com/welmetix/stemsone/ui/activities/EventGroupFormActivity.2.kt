package au.com.welmetix.stemsone.ui.activities

import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.EnvironmentAmountsAdapter
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Form screen for one event group. eventGroupId picks which field sections are shown, and the
 * edits are written straight into eventDetails.
 */
class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    /**
     * Values 1 to 5 select a section in setupViews. 0 or any other value takes the else branch,
     * which titles the screen with the form name.
     */
    private var eventGroupId: Int = 0
    private var formMode: Int = 0
    internal lateinit var personsInvolvedAdapter: PersonsInvolvedAdapter
    internal var eventDetails: EventDetailsDomain? = null
    private var eventCategories: ArrayList<EventCategoryDomain>? = null

    // EDIT PERSON INVOLVED
    private var personInvolvedToEdit: PersonInvolvedDomain? = null
    /**
     * -1 means the person entry panel adds a new person. Any other value is the index in
     * eventDetails.personsInvolved that the next save replaces.
     */
    private var personEditPosition: Int = -1

    /**
     * Wires the toolbar, spinners, person and amount entry panels and the save button. Everything
     * except the toolbar, the add-person link and the save button is set up only when eventDetails
     * is non-null.
     */
    private fun setupViews() {

        applicationContext?.let {
            val toolbar = findViewById<Toolbar>(R.id.flingAppBar)
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
            val ab: ActionBar? = supportActionBar

            Log.d("EventFormEntryActivity.setupViews: mode = $formMode")
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true)
                ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            }
            findViewById<TextView>(R.id.addPersonInvolvedTextView).setOnClickListener {
                findViewById<LinearLayout>(R.id.personEntryContainer).visibility = View.VISIBLE
            }
            // With no eventDetails, no field is filled and no spinner listener is set, and
            // personsInvolvedAdapter stays uninitialised.
            if (eventDetails != null) {
                findViewById<TextInputEditText>(R.id.titleInputControl)!!.setText(eventDetails?.title)
                findViewById<TextInputEditText>(R.id.descInputControl)!!
                    .setText(eventDetails?.description)
                findViewById<AppCompatSpinner>(R.id.eventTypesSpinner)?.let {
                    it.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Position 0 is the placeholder row. Picking it clears type,
                                // category and subcategory together, so a child id never outlives
                                // its parent.
                                if (position > 0) {
                                    findViewById<LinearLayout>(R.id.eventCategoryContainer).visibility =
                                        View.VISIBLE
                                    findViewById<LinearLayout>(R.id.eventSubCategoryContainer).visibility =
                                        View.GONE
                                    val selected: EventTypesDomain =
                                        parent?.getItemAtPosition(position)!! as EventTypesDomain
                                    // Assumes the spinner item view is a TextView, and adds 10 px
                                    // bottom padding to the selected item.
                                    view?.let {
                                        (view as TextView).setPadding(0, 0, 0, 10)
                                    }
                                    // The type id is stored before the categories are reloaded, so
                                    // the new category list always belongs to the stored type.
                                    eventDetails?.eventTypeId = selected.eventTypeId
                                    // retrieve list into spinner
                                    viewModel?.loadEventCategories(selected.eventTypeId)
                                    if (selected.eventCategories.isNullOrEmpty()) {

                                    } else {

                                    }
                                } else {
                                    // reset spinners
                                    viewModel?.loadEventCategories(0)
                                    // Loading categories for 0 empties the category spinner. The
                                    // ids are zeroed to match.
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
                            // Same cascade one level down: choosing the placeholder category
                            // clears both the category and subcategory ids.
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
                            // Position 0 maps to subCategoryId 0, so the stored value always
                            // mirrors the spinner.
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

                findViewById<SmartMaterialSpinner>(R.id.personInjuredSpinner)?.let {
                    it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Position 0 does nothing here, so an earlier injured person stays
                            // recorded when the spinner returns to the placeholder.
                            if (position > 0) {
                                val selected: UserDomain =
                                    parent?.getItemAtPosition(position)!! as UserDomain
                                view?.let {
                                    (view as TextView).setPadding(0, 0, 0, 10)
                                }
                                // Only one of the two injured ids is set at a time. Personnel keep
                                // their user_id as text. Anyone else has it parsed with toInt,
                                // which throws if user_id is not a whole number.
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

                findViewById<TextView>(R.id.actualRiskTextView).text =
                    eventDetails?.actualRisk.toString()

                findViewById<TextView>(R.id.potentialRiskTextView).text =
                    eventDetails?.potentialRisk.toString()

                findViewById<TextInputEditText>(R.id.estimatedCostInputControl).setText(
                    "${eventDetails?.estimatedCost}")

                // set recyclerview here
                personsInvolvedAdapter = PersonsInvolvedAdapter(false, ::handlePersonClicked, ::handlePersonEditDelete)
                findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.setHasFixedSize(false)
                findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.layoutManager =
                    LinearLayoutManager(applicationContext)
                findViewById<RecyclerView>(R.id.personInvolvedRecyclerview)?.adapter = personsInvolvedAdapter

                // load persons involved
                if (formMode != 3) {
                    if (eventDetails?.personsInvolved.isNullOrEmpty()) {

                    } else {
                        personsInvolvedAdapter.setPersonsInvolved(eventDetails?.personsInvolved!!)
                    }
                }

                // Hides the entry panel and resets the person, involvement type and description
                // inputs to their placeholder or empty state.
                findViewById<MaterialButton>(R.id.cancelPersonInvolvedButton)
                    .setOnClickListener {
                        findViewById<LinearLayout>(R.id.personEntryContainer).visibility =
                            View.GONE
                        // clear the entries
                        // personSpinner, involvementTypeSpinner
                        findViewById<SmartMaterialSpinner>(R.id.personSpinner).setSelection(0)
                        findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner).setSelection(
                            0)
                        findViewById<TextInputEditText>(R.id.involveDescInputControl).setText("")
                    }
                findViewById<MaterialButton>(R.id.savePersonInvolvedButton)
                    .setOnClickListener {
                        // Saving with the placeholder person selected (index 0) does nothing, and
                        // the panel stays open.
                        if (findViewById<SmartMaterialSpinner>(R.id.personSpinner).selectedItemPosition != 0) {
                            // get details
                            val personInvolvedDomain: UserDomain =
                                findViewById<SmartMaterialSpinner>(R.id.personSpinner)
                                    .selectedItem as UserDomain
                            val person: PersonInvolvedDomain = PersonInvolvedDomain().apply {
                                this.personId = personInvolvedDomain.user_id
                                this.personType = personInvolvedDomain.type
                                this.givenName = personInvolvedDomain.givenName
                                this.surname = personInvolvedDomain.surname
                            }
                            // The involvement type is not checked against the placeholder.
                            // Whatever item is selected, including index 0, is cast and stored.
                            val involvementType: PersonInvolvementTypesDomain =
                                findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner).selectedItem as PersonInvolvementTypesDomain
                            person.also {
                                it.involvementTypeId = involvementType.involvementTypeID
                                it.involvementType = involvementType.involvementTypeName
                                it.description =
                                    findViewById<TextInputEditText>(R.id.involveDescInputControl).text.toString()
                            }
                            // The add path only appends to the in-memory list. The edit path also
                            // persists the change through updatePersonInvolved.
                            if (personEditPosition == -1) {
                                eventDetails?.personsInvolved?.add(person)
                            } else {
                                // Local and server ids are copied from the person being edited, so
                                // the update targets the same record. Any of these being null
                                // throws here.
                                person.id = personInvolvedToEdit?.id!!
                                person.serverId = personInvolvedToEdit?.serverId!!
                                person.eventDetailsId = eventDetails?.id!!
                                person.serverEventDetailsId = eventDetails?.serverId!!
                                // Replaces in place, so the list order is kept. An index past the
                                // end of the list throws.
                                eventDetails?.personsInvolved?.set(personEditPosition, person)
                                // Reset so the next save adds rather than overwrites.
                                personEditPosition = -1
                                viewModel?.updatePersonInvolved(person)
                            }
                            // The whole list is handed to the adapter again after either path.
                            personsInvolvedAdapter.setPersonsInvolved(eventDetails?.personsInvolved!!)

                            findViewById<LinearLayout>(R.id.personEntryContainer).visibility =
                                View.GONE
                            // clear the entries
                            // personSpinner, involvementTypeSpinner
                            findViewById<SmartMaterialSpinner>(R.id.personSpinner).setSelection(0)
                            findViewById<AppCompatSpinner>(R.id.involvementTypeSpinner).setSelection(0)
                            findViewById<TextInputEditText>(R.id.involveDescInputControl).setText("")
                        }
                    }
                // 1 injury, 2 damage, 3 environmental, 4 near miss, 5 others. Each branch sets its
                // title and reveals its own containers.
                when (eventGroupId) {

                    1 -> {
                        ab?.title = resources.getString(R.string.title_event_injury)
                        // reveal injury fields
                        findViewById<LinearLayout>(R.id.injuryFieldsUpperContainer).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.injuryFieldsListsContainer).visibility =  View.VISIBLE
                        findViewById<LinearLayout>(R.id.injuryFieldsFooterContainer).visibility =  View.VISIBLE

                        // Handler() binds to the calling thread's looper. The injury texts and
                        // list selectors are filled after at least 150 ms instead of during
                        // setupViews.
                        Handler().postDelayed({

                            findViewById<TextInputEditText>(R.id.injurySustainedInputControl).setText(
                                eventDetails?.injurySustained)
                            findViewById<TextInputEditText>(R.id.treatedByInputControl).setText(
                                eventDetails?.treatedBy)
                            findViewById<TextInputEditText>(R.id.treatmentDescInputControl).setText(
                                eventDetails?.treatmentDescription)
                            setupListSelectors()
                        }, 150)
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
                                            // Choosing the placeholder leaves the previous
                                            // treatmentTypeId in place.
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

                    2 -> {
                        ab?.title = resources.getString(R.string.title_event_damage)
                        findViewById<LinearLayout>(R.id.damageFieldsContainer).visibility = View.VISIBLE
                        // Damage fields are filled by DamageFieldsDelayedTask after at least 100
                        // ms.
                        Handler().postDelayed(DamageFieldsDelayedTask(this), 100)
                    }

                    3 -> {
                        ab?.title = resources.getString(R.string.title_event_environmental)
                        findViewById<LinearLayout>(R.id.environmentalContainer).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.addAmountTypeTextView)
                            .setOnClickListener {
                                // show the amount entry container
                                findViewById<LinearLayout>(R.id.amountEntryContainer).visibility =
                                    View.VISIBLE
                                // The amount hint switches to the error colour as soon as the
                                // entry panel opens.
                                findViewById<TextInputLayout>(R.id.amountInputLayout)
                                    .setDefaultHintTextColor(
                                        resources.getColorStateList(R.color.colorError))
                            }

                        // setup amount blocks recyclerview
                        val environmentAmountsAdapter =
                            EnvironmentAmountsAdapter(::handleAmountClicked)
                        // This adapter is local to the environmental branch. Only the save handler
                        // below keeps a reference to it.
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
                                // An empty amount shows the field error, focuses the field and
                                // adds nothing. The other inputs are kept.
                                if (findViewById<TextInputEditText>(R.id.amountInputControl).text.isNullOrEmpty()) {
                                    // show field error
                                    findViewById<TextInputEditText>(R.id.amountInputControl).error =
                                        "Please enter the Amount"
                                    findViewById<TextInputEditText>(R.id.amountInputControl).requestFocus()

                                } else {
                                    // create Environment Amount
                                    val amount = findViewById<AppCompatSpinner>(R.id.amountTypeSpinner)
                                        .selectedItem as AmountTypeDomain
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
                                spinner.onItemSelectedListener = AmountTypeItemSelectedListener()
                            }
                    }

                    4 -> {
                        ab?.title = resources.getString(R.string.title_event_near_miss)

                        // reveal record details checkbox area
                        findViewById<LinearLayout>(R.id.recordDetailsContainer).visibility = View.VISIBLE
                        // Near miss shows the injury lists only while the box is checked.
                        // Unchecking hides them but keeps any values already chosen.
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

                        // List selectors are set up for groups 1 (delayed), 4 and any unmatched
                        // id, never for 2, 3 or 5.
                        setupListSelectors()
                    }

                    5 -> {
                        ab?.title = resources.getString(R.string.title_event_others)
                    }

                    else -> {
                        eventDetails?.let {
                            ab?.title = it.formName
                        }
                        setupListSelectors()
                    }

                }

            }
            // Wired even when eventDetails is null. submitForm runs only after validate passes,
            // and otherwise a short toast is shown.
            findViewById<MaterialButton>(R.id.saveGroupFormButton).setOnClickListener {
                if (validate()) {
                    submitForm()
                } else {
                    Toast.makeText(this@EventGroupFormActivity, "Please fill up all the required fields.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


}
