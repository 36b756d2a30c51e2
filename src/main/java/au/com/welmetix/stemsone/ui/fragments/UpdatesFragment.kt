/*
 * Shows a pull-to-refresh list of updates plus the app's version name, driven by the result that
 * UpdatesViewModel publishes. onCreateView inflates the layout and wires the views in setupViews.
 * onStart subscribes to the view model's result and switches between the populated list and the
 * empty state. onResume, the refresh menu item and the swipe gesture all call getUpdates, which
 * starts a sync or fetch and turns the spinner on until the observer clears it. Tapping an item
 * opens UpdateDetailsActivity with the tapped title view.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.ui.activities.UpdateDetailsActivity
import au.com.welmetix.stemsone.ui.adapters.UpdatesAdapter
import au.com.welmetix.stemsone.ui.viewModels.UpdatesViewModel
import au.com.welmetix.stemscommon.adapters.StemsListDivider

import org.koin.android.viewmodel.ext.android.viewModel

class UpdatesFragment : StemsFragment(FragmentIdentifiers.UPDATES) {

    private var updatesList: androidx.recyclerview.widget.RecyclerView? = null
    private var subtitleTextView: TextView? = null
    private var loadingLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var swipeLayout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout? = null
    /**
     * Built with the fragment rather than with its view, so its items outlive view recreation, and
     * onResume relies on its item count.
     */
    private var adapter: UpdatesAdapter = UpdatesAdapter { update, titleTextView -> handleUpdateClicked(update, titleTextView) }
    private var appVersionTextView: TextView? = null

    private val viewModel by viewModel<UpdatesViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without this the fragment's onCreateOptionsMenu is not called and the refresh item never
        // appears.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_updates, container, false)?.apply {
            this@UpdatesFragment.context?.let {
                setTitle(it.getString(R.string.title_updates))
            }
            setupViews(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu so only the updates menu is shown.
        menu.clear()
        inflater.inflate(R.menu.updates_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.refresh_menu -> {
                getUpdates(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()

        // onStart can run many times for one view, and dropping earlier observers first keeps each
        // result from being handled more than once.
        viewModel.getStemsUpdates().removeObservers(viewLifecycleOwner)
        viewModel.getStemsUpdates().observe(viewLifecycleOwner, Observer { result ->
            swipeLayout?.isRefreshing = false
            if (result.success) {
                // Null data and an empty list both fall through to the empty state with a count of
                // 0.
                if (result.data?.isNotEmpty() == true) {
                    result.data!!.let { updates ->
                        adapter.setUpdates(updates.toMutableList())
                        subtitleTextView?.text = context?.getString(R.string.updates_subtitle_text, updates.count())
                        loadingLayout?.visibility = View.GONE
                        updatesList?.visibility = View.VISIBLE
                        emptyLayout?.visibility = View.GONE
                    }
                } else {
                    subtitleTextView?.text = context?.getString(R.string.updates_subtitle_text, 0)
                    loadingLayout?.visibility = View.GONE
                    updatesList?.visibility = View.GONE
                    emptyLayout?.visibility = View.VISIBLE
                }
            } else {
                handleError()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // With nothing loaded yet, for example on first display, a sync is started; once the
        // adapter holds items, a fetch is started instead.
        if (adapter.itemCount == 0) {
            getUpdates(true)
        } else {
            getUpdates(false)
        }
    }

    private fun setupViews(rootView: View) {
        swipeLayout = rootView.findViewById(R.id.swipeLayout)
        swipeLayout?.setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimary)
        swipeLayout?.setOnRefreshListener {
            getUpdates(true)
        }

        subtitleTextView = rootView.findViewById(R.id.subtitleTextView)

        loadingLayout = rootView.findViewById(R.id.loadingLayout)
        emptyLayout = rootView.findViewById(R.id.emptyLayout)
        updatesList = rootView.findViewById(R.id.updatesList)
        updatesList?.setHasFixedSize(false)

        appVersionTextView = rootView.findViewById(R.id.appVersionTextView)

        updatesList?.layoutManager = LinearLayoutManager(context)
        // Assumes the fragment is attached, since the divider needs a non-null context.
        updatesList?.addItemDecoration(StemsListDivider(context!!))
        updatesList?.adapter = adapter

        // Shows a count of 0 until the first result arrives.
        subtitleTextView?.text = context?.getString(R.string.updates_subtitle_text, 0)

        // If the package lookup fails, the stack trace is printed and the version text keeps
        // whatever the layout set.
        try {
            val versionName = context!!.packageManager.getPackageInfo(activity?.packageName, 0).versionName
            appVersionTextView?.text = String.format(context!!.resources.getString(R.string.app_version_label), versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun handleUpdateClicked(update: Update, titleTextView: TextView) {
        // Only an AppCompatActivity host opens the details, and under any other host a tap does
        // nothing.
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).let { activity ->
                UpdateDetailsActivity.start(activity, update, titleTextView)
            }
        }
    }

    /**
     * A failure shows a long toast and then the same empty state as a successful empty result.
     */
    private fun handleError() {
        Toast.makeText(context, R.string.updates_error, Toast.LENGTH_LONG).show()
        subtitleTextView?.text = context?.getString(R.string.updates_subtitle_text, 0)
        loadingLayout?.visibility = View.GONE
        updatesList?.visibility = View.GONE
        emptyLayout?.visibility = View.VISIBLE
    }

    private fun getUpdates(sync: Boolean) {
        if (sync) {
            viewModel.startSyncingUpdates()
        } else {
            viewModel.startFetchingUpdates()
        }
        // Set after the request starts, and cleared only by the observer registered in onStart.
        swipeLayout?.isRefreshing = true
    }

    companion object {
        fun newInstance(): UpdatesFragment {
            // The bundle has no arguments, so the fragment needs no arguments to be created.
            val args = Bundle().apply {}

            val fragment = UpdatesFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
