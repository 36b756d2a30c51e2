/*
 * Lets the user pick a score from the company risk matrix and returns it to the calling screen. A
 * caller starts it with show, passing the current score id if there is one, and reads the answer
 * in its activity result with getScore. On start the activity asks the dashboard view model for
 * the matrix. When the matrix arrives, the activity builds the matrix business object and opens
 * the dialog at once, and the select button can reopen the dialog later. Choosing a score sets
 * RESULT_OK with the parcelable score and closes the activity.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.RiskMatrixBusiness
import au.com.welmetix.stemsone.domain.riskmatrix.ParsedRiskScore
import au.com.welmetix.stemsone.ui.dialogs.RiskMatrixDialog
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Picks a risk score: loads the company's risk matrix and shows it in the risk matrix dialog,
 * starting from the score the caller hands over. The chosen score goes back as the result.
 */
class RiskMatrixSelectActivity : StemsOneActivity() {

    companion object {
        /**
         * Callers compare this with the request code in their activity result before calling
         * getScore.
         */
        const val REQUEST_CODE = 13
        private const val SCORE_ID_EXTRA_KEY = "RiskMatrixSelectActivity.scoreId"
        private const val SCORE_EXTRA_KEY = "RiskMatrixSelectActivity.score"

        fun show(activity: Activity, scoreId: Int?) {
            val intent = Intent(activity, RiskMatrixSelectActivity::class.java)
            // A missing score id travels as -1, and showMatrix passes it to the dialog unchanged.
            intent.putExtra(SCORE_ID_EXTRA_KEY, scoreId ?: -1)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Gives null when there is no result intent or it carries no score, for example after the
         * user backs out.
         */
        fun getScore(data: Intent?): ParsedRiskScore? = data?.getParcelableExtra(SCORE_EXTRA_KEY)
    }

    private val dashboardViewModel: DashboardViewModel by viewModel()
    private var riskMatrixBusiness: RiskMatrixBusiness? = null

    override fun getLayout(): Int = R.layout.activity_risk_matrix_select

    override fun initialize(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<MaterialButton>(R.id.selectRiskScoreButton).setOnClickListener { showMatrix() }

        // Each successful load stores the business object and opens the dialog. An error only
        // shows a toast, so the button then does nothing.
        dashboardViewModel.riskMatrix.observe(this) { status ->
            if (status.status == Status.SUCCESS && status.data != null) {
                riskMatrixBusiness = RiskMatrixBusiness(status.data)
                showMatrix()
            } else if (status.status == Status.ERROR) {
                Toast.makeText(this, R.string.generic_error_description, Toast.LENGTH_LONG).show()
            }
        }
        dashboardViewModel.getRiskMatrix()
    }

    private fun showMatrix() {
        // The matrix has to be loaded before there is anything to show, so button taps before then
        // are ignored.
        val business = riskMatrixBusiness ?: return
        RiskMatrixDialog.newInstance(intent.getIntExtra(SCORE_ID_EXTRA_KEY, -1), null, business,
            object : RiskMatrixDialog.OnItemSelectedListener {
                override fun onItemSelected(score: ParsedRiskScore?) {
                    // A null selection leaves the activity open so the user can choose again.
                    if (score != null) {
                        setResult(RESULT_OK, Intent().putExtra(SCORE_EXTRA_KEY, score))
                        finish()
                    }
                }
            }).show(supportFragmentManager, RiskMatrixDialog.FRAGMENT_TAG)
    }
}
