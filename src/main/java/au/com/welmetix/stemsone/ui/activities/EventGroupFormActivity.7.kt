package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.ListView
import android.widget.TextView
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.ui.adapters.BullettedStringAdapter
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import au.com.welmetix.stemsone.utils.Utils
import com.abdeveloper.library.MultiSelectDialog
import com.abdeveloper.library.MultiSelectModel

/**
 * Form for an event group. Reads the launch intent and builds the
 * multi-select dialogs and their click handlers.
 */
class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    private var eventGroupId: Int = 0
    private var formMode = 0
    private var arrayPosition = 0
    private lateinit var formName: String
    private var bodyPartsSelectDialog: MultiSelectDialog? = null
    private var natureInjurySelectDialog: MultiSelectDialog? = null
    private var agencyOfInjurySelectDialog: MultiSelectDialog? = null
    private var injuryMechanismSelectDialog: MultiSelectDialog? = null
    private var checklistSelectDialog: MultiSelectDialog? = null
    private var questionsSelectDialog: MultiSelectDialog? = null

    /**
     * This persists across readIntent calls when the intent has no parcel. The select dialogs read
     * their pre-selected IDs from it and write the chosen IDs back to it.
     */
    var eventDetails: au.com.welmetix.stemsone.domain.entities.EventDetailsDomain? = null
    private var bodyPartList: ArrayList<au.com.welmetix.stemsone.domain.entities.BodyPartDomain>? =
        null
    private var natureOfInjuryList: ArrayList<au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain>? =
        null
    private var injuryMechanismList: ArrayList<au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain>? =
        null
    private var agencyOfInjuryList: ArrayList<au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain>? =
        null
    private var checklist: ArrayList<au.com.welmetix.stemsone.domain.entities.ChecklistsDomain>? = null
    private var questionsList: ArrayList<au.com.welmetix.stemsone.domain.entities.QuestionnairesDomain>? =
        null

    /**
     * Copies the launch extras into fields and starts the view-model loads. Extras that are absent
     * fall back to defaults rather than clearing the fields.
     */
    private fun readIntent() {
        intent?.let {
            val bundleIn = it
            val parcelableExtra: EventDetailsDomain? =
                bundleIn.getParcelableExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_GROUP_KEY")
            // When the extra is missing this is 0, and the loads below still run with group 0.
            eventGroupId = bundleIn.getIntExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_GROUP_ID_KEY", 0)
            formMode = bundleIn.getIntExtra("au.com.welmetix.stemsone.BundleKeys.FORM_MODE_KEY", 0)
            // The default is -1 rather than 0, so a missing position can be told apart from the
            // first entry.
            arrayPosition = bundleIn.getIntExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_FORM_POSITION", -1)
            // The launch intent must carry a form name. If the extra is missing, the `as String`
            // cast throws.
            formName = bundleIn.getStringExtra("au.com.welmetix.stemsone.BundleKeys.EVENT_FORM_NAME") as String

            Log.d("EventFormEntryActivity.readIntent: mode = $formMode")

            // Keep the existing details when the intent carries none
            if (parcelableExtra != null) {
                eventDetails = parcelableExtra
            }

            // Group details are loaded only when an event is known. Event types, checklist and
            // questions are always loaded by eventGroupId.
            if (eventDetails != null) {
                viewModel.loadEventGroupDetails(eventDetails!!.id)
            }
            viewModel.loadEventTypes(eventGroupId)
            eventDetailsViewModel.loadChecklist(eventGroupId)
            eventDetailsViewModel.loadQuestions(eventGroupId)
            // Mode 3 also loads environment amounts and persons involved, so it needs eventDetails
            // to be set, either from this intent or from earlier. The `!!` throws if it is still
            // null.
            if (formMode == 3) {
                eventDetailsViewModel.loadEnvironmentAmounts(eventDetails?.id!!)
                eventDetailsViewModel.loadPersonsInvolved(eventDetails?.id!!)
            }
        }
    }

    /**
     * Each dialog is built only when its source list has items. Otherwise its field keeps its
     * previous value, which starts as null, and tapping that selector does nothing because of the
     * `?.show` calls below. Run this after the lists are loaded; running it again rebuilds every
     * dialog with the current pre-selection.
     */
    private fun setupListSelectors() {
        val bodyPartModels = ArrayList<MultiSelectModel>()
        val natureModels = ArrayList<MultiSelectModel>()
        val mechanismModels = ArrayList<MultiSelectModel>()
        val agencyModels = ArrayList<MultiSelectModel>()
        val checklistModels = ArrayList<MultiSelectModel>()
        val questionModels = ArrayList<MultiSelectModel>()

        if (!bodyPartList.isNullOrEmpty()) {
            // The domain id becomes the selection ID, so the IDs stored back on eventDetails are
            // domain ids.
            for (domain in bodyPartList!!) {
                bodyPartModels.add(
                    MultiSelectModel(domain.id, domain.name)
                )
            }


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
                        // If eventDetails is null the selection is not stored, but the chosen
                        // names are still listed below.
                        this@EventGroupFormActivity.eventDetails?.partOfBodyIDs = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val bodyList = findViewById<ListView>(R.id.partOfBodyListView)
                        bodyList!!.adapter = adapter
                        // This must follow the adapter change so the height is measured from the
                        // new rows.
                        Utils.setListViewHeightBasedOnChildren(findViewById(R.id.partOfBodyListView))
                    }

                    // Cancelling leaves both the stored IDs and the shown list unchanged.
                    override fun onCancel() {}
                })


        }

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
                        // If eventDetails is null the choice is shown but not stored.
                        this@EventGroupFormActivity.eventDetails?.natureOfInjuryIDs = selectedIds
                        val adapter = BullettedStringAdapter(
                            this@EventGroupFormActivity,
                            selectedNames
                        )
                        val natureList = findViewById<ListView>(R.id.natureOfInjuryListView)
                        natureList!!.adapter = adapter
                        // Resize after setting the adapter so the new rows are counted.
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
                        // If eventDetails is null the choice is shown but not stored.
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
                        // If eventDetails is null the choice is shown but not stored.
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

        // Listeners are attached even when a dialog was not built; the null-safe show makes those
        // taps do nothing.
        findViewById<TextView>(R.id.selectBodyPartTextView)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Each dialog uses its own fragment tag, numbered 1 to 6.
                        bodyPartsSelectDialog?.show(supportFragmentManager, "multiSelectDialog1")
                    }

                })

        findViewById<TextView>(R.id.selectNatureOfInjuryTextView)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // This does nothing if the nature list was empty when the dialogs were
                        // built.
                        natureInjurySelectDialog
                            ?.show(supportFragmentManager, "multiSelectDialog2")
                    }

                })

        findViewById<TextView>(R.id.selectAgencyOfInjuryTextView)
            .setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // This does nothing if the agency list was empty when the dialogs were
                        // built.
                        agencyOfInjurySelectDialog
                            ?.show(supportFragmentManager, "multiSelectDialog3")
                    }

                }
            )
        findViewById<TextView>(R.id.selectMechanismTextView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This does nothing if the mechanism list was empty when the dialogs were
                    // built.
                    injuryMechanismSelectDialog
                        ?.show(supportFragmentManager, "multiSelectDialog4")
                }

            }
        )

        findViewById<TextView>(R.id.selectCheckListTextView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This does nothing if the checklist was empty when the dialogs were built.
                    checklistSelectDialog
                        ?.show(supportFragmentManager, "multiSelectDialog5")
                }

            }
        )


        findViewById<TextView>(R.id.selectQuestionnaireTextView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // This does nothing if the questions list was empty when the dialogs were
                    // built.
                    questionsSelectDialog
                        ?.show(supportFragmentManager, "multiSelectDialog6")
                }

            }
        )
    }

}
