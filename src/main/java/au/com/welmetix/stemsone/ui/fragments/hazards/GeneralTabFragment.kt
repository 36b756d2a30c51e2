/*
 * Fills the general tab of a hazard's details: description, reporter, type, rejection reason and
 * the path of the organisational structure the hazard belongs to. The hazard id comes through the
 * arguments bundle made by newInstance. Each resume asks HazardDetailsViewModel for both the
 * hazard and the full org structure list. Two LiveData observers set up in onStart store whichever
 * result arrives in the hazard and orgStructures fields, and populateOrgStructure runs after each
 * one, so the path appears once both are present, whatever their order.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel

import org.koin.android.viewmodel.ext.android.viewModel

class GeneralTabFragment : Fragment() {
    private var hazardId = -1L
    private var hazard: HazardDomain? = null

    private val viewModel by viewModel<HazardDetailsViewModel>()

    private var rootView: View? = null
    private var descTextView: TextView? = null
    private var orgStructureTextView: TextView? = null
    private var rejectedLayout: ConstraintLayout? = null
    private var rejectedReasonTextView: TextView? = null
    /**
     * Starts empty so populateOrgStructure can search it before the list has loaded; each
     * successful result replaces it wholesale.
     */
    private var orgStructures: ArrayList<OrgStructureDomain> = ArrayList()
    private var reportedByTypeTextView: TextView? = null
    private var reportedByTextView: TextView? = null
    private var typeTextView: TextView? = null

    companion object {
        fun newInstance(id: Long): GeneralTabFragment {
            val fragment = GeneralTabFragment()

            val bundle = Bundle()
            bundle.putLong(BundleKeys.HAZARD_ID_KEY, id)

            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_hazard_details_general_tab, container, false)

        getViews()
        Log.d("GeneralTabFragment.onCreateView")

        return rootView
    }

    override fun onStart() {
        super.onStart()

        Log.d("GeneralTabFragment.onStart")

        // Both LiveData lose their earlier observers first, so repeated starts on the same view
        // don't stack callbacks that would populate the views more than once.
        viewModel.hazard.removeObservers(viewLifecycleOwner)
        viewModel.orgStructures.removeObservers(viewLifecycleOwner)

        viewModel.hazard.observe(viewLifecycleOwner, Observer { status ->
            run {
                if (status.status == Status.SUCCESS) {
                    hazard = status.data
                    populateFragment()

                    // Runs here as well as in the org structure observer, because the list may
                    // have arrived while hazard was still null and been skipped then.
                    populateOrgStructure()

                } else if (status.status == Status.ERROR) {
                    //error view
                }
            }
        })

        viewModel.orgStructures.observe(viewLifecycleOwner, Observer { status ->
            run {
                if (status.status == Status.SUCCESS) {
                    Log.d("GeneralTabFragment.onStart: received ${status.data?.size} items")

                    orgStructures = status.data as ArrayList<OrgStructureDomain>
                    populateOrgStructure()

                } else if (status.status == Status.ERROR) {
                    Log.d("GeneralTabFragment.onStart: org structures error")

                    //error view
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        viewModel.loadHazard(hazardId)
        // Both loads start on each resume, and their results may come back in either order.
        viewModel.loadOrgStructures()
    }

    private fun handleArguments() {
        if (arguments != null) {
            hazardId = arguments!!.getLong(BundleKeys.HAZARD_ID_KEY, -1)

            Log.d("GeneralTabFragment.handleArguments: hazardId = $hazardId")
        }
    }

    private fun getViews() {
        descTextView = rootView!!.findViewById(R.id.descTextView)
        rejectedLayout = rootView!!.findViewById(R.id.rejectedLayout)
        rejectedReasonTextView = rootView!!.findViewById(R.id.rejectedReasonTextView)
        reportedByTextView = rootView!!.findViewById(R.id.reportedByTextView)
        reportedByTypeTextView = rootView!!.findViewById(R.id.reportedByTypeTextView)
        typeTextView = rootView!!.findViewById(R.id.typeTextView)

        orgStructureTextView = rootView!!.findViewById(R.id.orgStructureTextView)
    }

    private fun populateFragment() {
        if (hazard == null) {
            return
        }

        descTextView!!.text = hazard!!.description

        reportedByTextView!!.text = hazard!!.reportedByName
        // The reporter type is wrapped in brackets, so a type X shows as [X], and a null type
        // shows as [null].
        reportedByTypeTextView!!.text = String.format("[%s]", hazard!!.reportedByType)
        typeTextView!!.text = hazard!!.typeString

        // Rejection is detected by comparing the status text with a string resource, so the match
        // depends on the status holding exactly that resource's text for the current locale.
        if (hazard!!.approvalStatus == getString(R.string.rejected_filter_text)) {
            // Without a reason the section still becomes visible, with the reason text view left
            // as inflated.
            if (hazard!!.rejectedReason.isNullOrEmpty().not()) {
                rejectedReasonTextView!!.text = hazard!!.rejectedReason
            }

            rejectedLayout!!.visibility = View.VISIBLE
        }
    }

    private fun populateOrgStructure() {
        if (hazard == null) {
            return
        }

        //look for a match
        val orgStructure = orgStructures.find { it.serverId == hazard?.orgStructureId }

        if (orgStructure != null) {
            orgStructureTextView?.text = orgStructure.orgStructurePath
        }
    }

    private fun loadOrgStructures(context: Context) {
    }
}
