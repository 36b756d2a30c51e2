package au.com.welmetix.stemsone.ui.activities

import android.widget.TextView
import android.widget.Toast
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.RiskMatrixBusiness
import au.com.welmetix.stemsone.data.remote.dtos.RiskMatrixDto
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener
import com.google.android.material.textfield.TextInputEditText

class EventGroupFormActivity : StemsOneActivity(), ConfirmDialogListener {

    private lateinit var event: EventDomain
    private var eventGroupId: Int = 0
    private var formMode: Int = 0

    private var isActualRisk = false

    internal lateinit var riskMatrixBusiness: RiskMatrixBusiness

    private lateinit var selectRiskScoreTextView: TextView
    private lateinit var riskScoreDisplayTextView: TextView
    internal var eventDetails: EventDetailsDomain? = null
    private var arrayPosition: Int = 0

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
            eventDetails?.estimatedCost = findViewById<TextInputEditText>(R.id.estimatedCostInputControl).text.toString().toDouble()

        // An empty list always gets the entry appended, whatever the mode.
        if (event.eventDetails.isEmpty())
            event.eventDetails.add(eventDetails!!)
        else {
            // In mode 0, an arrayPosition of -1 means a new entry to append; any other value is
            // the index to overwrite.
            if (formMode == 0 && arrayPosition != -1)
                event.eventDetails[arrayPosition] = eventDetails!!
            else if (formMode == 0)
                event.eventDetails.add(eventDetails!!)
            else {

                // Other modes replace the entry with the same id; if no id matches, the list is
                // left unchanged.
                event.eventDetails.forEachIndexed { index, eventDetailsDomain ->
                    val id = eventDetailsDomain.id
                    if (id == eventDetails?.id) event.eventDetails[index] = eventDetails!!
                }

            }

        }

        // Only mode 3 persists through the view model; other modes change just the in-memory
        // event.
        if (formMode == 3) {
            Log.d("eventDetails edit mode")
            viewModel.updateEventDetails(eventDetails!!)
        }

        finish()
    }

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
     * The action tag is ignored; failed validation keeps the form open.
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

    override fun onNegativeButtonClicked(action: String) {
        finish()
    }

    /**
     * Back always asks first; answering no closes without saving.
     */
    override fun onBackPressed() {
        saveDraft()
    }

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

        // After both setup calls these fields point at the potential-risk views until a click
        // repoints them.
        isActualRisk = actual
        selectRiskScoreTextView = cmdView
        riskScoreDisplayTextView = displayView

        // The tag holds the current score, or null when none is set, and is passed to the
        // selector.
        cmdView.tag = if (actual) eventDetails?.actualRisk else eventDetails?.potentialRisk

        cmdView.setOnClickListener {
            // the same fields serve both selectors, so point them at the clicked one
            isActualRisk = actual
            selectRiskScoreTextView = cmdView
            riskScoreDisplayTextView = displayView
            RiskMatrixSelectActivity.show(this@EventGroupFormActivity, cmdView.tag as Int?)
        }
    }


}
