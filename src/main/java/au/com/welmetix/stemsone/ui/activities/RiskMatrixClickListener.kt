/*
 * Opens the risk matrix dialog on click and writes the chosen score back to the form. cmdView's
 * tag carries the current riskScoreId, so the dialog starts from it, or from -1 when untagged, and
 * actual picks whether the score fills the actual or the potential risk fields.
 */
package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.TextView
import au.com.welmetix.stemsone.domain.riskmatrix.ParsedRiskScore
import au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog

internal class RiskMatrixClickListener(
    private val activity: EventGroupFormActivity,
    private val cmdView: TextView,
    private val displayView: TextView,
    private val actual: Boolean
) : View.OnClickListener {


    override fun onClick(v: View) {

        val dialog = RiskMatrixDialog.newInstance(
            cmdView.tag as Int? ?: -1, null,
            activity.riskMatrixBusiness, object : RiskMatrixDialog.OnItemSelectedListener {
                override fun onItemSelected(score: ParsedRiskScore?) {
                    // A null score leaves the tag, text and risk fields unchanged.
                    if (score != null) {
                        cmdView.tag = score.riskScoreId
                        displayView.text = score.riskScoreText

                        if (actual)
                            activity.eventDetails?.actualRisk = score.riskScoreId
                        else
                            activity.eventDetails?.potentialRisk = score.riskScoreId

                        if (actual)
                            activity.actualRisk = score
                        else
                            activity.potentialRisk = score
                    }
                }
            })

        dialog.show(activity.supportFragmentManager, RiskMatrixDialog.FRAGMENT_TAG)
    }
}
