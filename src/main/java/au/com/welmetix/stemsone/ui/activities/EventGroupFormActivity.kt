package au.com.welmetix.stemsone.ui.activities

import android.os.Bundle
import android.widget.TextView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.business.RiskMatrixBusiness
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain
import au.com.welmetix.stemsone.domain.entities.AssetDomain
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain
import au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.domain.riskmatrix.ParsedRiskScore
import au.com.welmetix.stemsone.ui.adapters.PersonsInvolvedAdapter
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.abdeveloper.library.MultiSelectDialog
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    companion object {
        const val DAMAGE_ID = 2
        const val ENVIRONMENTAL_ID = 3
        const val INJURY_ID = 1
        const val NEAR_MISS_ID = 4
        const val OTHER_ID = 5

        const val NEW_MODE = 0
        const val EDIT_MODE = 3
    }


    /**
     * These keys name the entries read back from the saved-state bundle in restoreInstanceState.
     */
    private val EVENT_DETAILS_EXTRA_KEY = "EventGroupFormActivity.eventDetails"
    private val EVENT_GROUP_ID_EXTRA_KEY = "EventGroupFormActivity.eventGroupId"

    private val viewModel by viewModel<EventFormViewModel>()
    private val eventDetailsViewModel by viewModel<EventDetailsViewModel>()
    private val authProvider by inject<Any>()
    private val usersViewModel by viewModel<UsersViewModel>()
    private val dashboardViewModel by viewModel<DashboardViewModel>()
    private lateinit var event: EventDomain
    /**
     * This starts at 0, which equals NEW_MODE.
     */
    private var formMode = 0
    private var isChecklistShown: Boolean = false
    private var isQuestionShown: Boolean = false
    private var selectedTreatmentTypeID: Int = 0
    private var selectedAmountTypeID: Int = 0
    /**
     * This is nullable only because the restored parcelable may be null; restoreInstanceState puts
     * back a non-null value.
     */
    private var eventDetails: EventDetailsDomain? = EventDetailsDomain()
    private var riskScoreDisplayTextView: TextView? = null
    private var selectRiskScoreTextView: TextView? = null
    private var actualRisk: ParsedRiskScore? = null
    private var potRisk: ParsedRiskScore? = null
    private var isActualRisk: Boolean = false
    private var riskMatrixBusiness: RiskMatrixBusiness? = null

    private lateinit var personnelList: List<UserDomain>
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
     * -1 is never a valid list index, so it marks that no item is chosen.
     */
    private var arrayPosition = -1
    private var formName: String = ""

    private lateinit var personsInvolvedAdapter: PersonsInvolvedAdapter
    private var involvementTypes = arrayListOf<PersonInvolvementTypesDomain>()
    private var personInvolvedToEdit: PersonInvolvedDomain? = null
    /**
     * -1 means no person is being edited; it is paired with personInvolvedToEdit.
     */
    private var personEditPosition: Int = -1

    private var eventGroupId: Int = 0

    private var questionsSelectDialog: MultiSelectDialog? = null
    private var checklistSelectDialog: MultiSelectDialog? = null
    private var bodyPartsSelectDialog: MultiSelectDialog? = null
    private var natureInjurySelectDialog: MultiSelectDialog? = null
    private var injuryMechanismSelectDialog: MultiSelectDialog? = null
    private var agencyOfInjurySelectDialog: MultiSelectDialog? = null


    override fun initialize(savedInstanceState: Bundle?) {
        usersViewModel.loadUsers()
        eventDetailsViewModel.loadBodyPartsEtc()
        eventDetailsViewModel.loadAssets()
        dashboardViewModel.getRiskMatrix()
        viewModel.loadFieldSettings()
        viewModel.loadCustomizedFormFieldSettings()
        viewModel.loadInvolvementTypes()

        // The `!!` throws if EventFormEntryActivity.event is null, so that static field must be
        // set before this activity starts.
        event = EventFormEntryActivity.event!!

        // Observers are attached before the intent and saved state are read. Restoring after
        // readIntent lets saved values overwrite anything set earlier, and setupViews runs last so
        // views see the final values.
        observeViewModel()
        readIntent()
        restoreInstanceState(savedInstanceState)
        setupViews()


        Log.d("event title " + event.title)

    }

    private fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // getParcelable yields null when the key is missing; the check below replaces that
            // with an empty object. getInt yields 0 when absent, which matches eventGroupId's
            // default.
            eventDetails = savedInstanceState.getParcelable(EVENT_DETAILS_EXTRA_KEY) as EventDetailsDomain?
            eventGroupId = savedInstanceState.getInt(EVENT_GROUP_ID_EXTRA_KEY)
        }

        // After this point eventDetails is never null, whether the bundle was absent, lacked the
        // key or held null.
        if (eventDetails == null) {
            eventDetails = EventDetailsDomain()
        }
    }

}
