/*
 * Shows the actions recorded for one hazard in a details tab: a single free-text action and a
 * bulleted list of further actions. The hazard id comes in through the arguments bundle built by
 * newInstance, is read in onCreate, and is passed to HazardDetailsViewModel.loadHazard on every
 * resume. The view model's hazard LiveData, observed from onStart, stores a successful result in
 * the hazard field and reruns setupViews. setupViews only reveals and fills sections that have
 * content.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.ui.adapters.BullettedStringAdapter
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel
import au.com.welmetix.stemsone.utils.Utils

import org.koin.android.viewmodel.ext.android.viewModel

class ActionsTabFragment: Fragment() {
    /**
     * Stays -1 when the fragment was created without arguments, and is still passed to loadHazard
     * in that case.
     */
    private var hazardId = -1L
    /**
     * Null until the first successful load, and setupViews does nothing while it is null.
     */
    private var hazard: HazardDomain? = null

    private val viewModel by viewModel<HazardDetailsViewModel>()

    private var rootView: View? = null

    private var actionsListView: ListView? = null
    private var actionsLayout: LinearLayout? = null
    private var actionLayout: LinearLayout? = null
    private var actionTextView: TextView? = null

    companion object {
        fun newInstance(id: Long): ActionsTabFragment {
            val fragment = ActionsTabFragment()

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
        rootView = inflater.inflate(R.layout.fragment_hazard_details_actions_tab, container, false)

        getViews()
        // On a first creation no hazard has arrived yet, so this returns at once. When the view is
        // recreated, the hazard kept in the field is shown straight away.
        setupViews()

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // Clearing earlier observers stops each onStart from adding another one to the same view
        // lifecycle. Without this, every update would run setupViews more than once.
        viewModel.hazard.removeObservers(viewLifecycleOwner)
        viewModel.hazard.observe(viewLifecycleOwner, Observer { status ->
            run {
                if (status.status == Status.SUCCESS) {
                    hazard = status.data
                    setupViews()

                } else if (status.status == Status.ERROR) {
                    //error view
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()

        // Loads again on each resume, so the tab refreshes when it is returned to; the result
        // arrives through the observer registered in onStart.
        viewModel.loadHazard(hazardId)

    }

    private fun handleArguments() {
        if (arguments != null) {
            hazardId = arguments!!.getLong(BundleKeys.HAZARD_ID_KEY, -1)
        }
    }

    private fun getViews() {
        actionsLayout = rootView!!.findViewById(R.id.actionsLayout)
        actionsListView = rootView!!.findViewById(R.id.actionsList)
        actionLayout = rootView!!.findViewById(R.id.actionLayout)
        actionTextView = rootView!!.findViewById(R.id.actionTextView)
    }

    private fun setupViews() {
        if (hazard == null) {
            return
        }

        // A null or empty action leaves this section as the layout defines it.
        if (hazard?.action?.isNotEmpty() == true) {
            actionLayout!!.visibility = View.VISIBLE
            actionTextView!!.text = hazard?.action
        }

        if (hazard!!.actions.size > 0) {
            actionsLayout!!.visibility = View.VISIBLE

            // Null action texts become empty strings so every action keeps a row: three actions
            // with one null give three bullets, one of them blank.
            var strings = hazard!!.actions.map {
                it.action ?: ""
            }

            val adapter = BullettedStringAdapter(context!!, strings)
            actionsListView!!.adapter = adapter
            Utils.setListViewHeightBasedOnChildren(actionsListView!!)
        }
    }
}
