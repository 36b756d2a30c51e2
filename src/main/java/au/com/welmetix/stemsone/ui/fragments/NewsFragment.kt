/*
 * Shows a list of news items, refreshed by pull-to-refresh or a menu item. onCreateView looks up
 * and configures the views, including an initially empty adapter. onViewCreated observes the view
 * model's news results: SUCCESS fills the adapter and switches between the empty view and the
 * list, and ERROR shows a toast. onResume asks for a sync when online and otherwise calls
 * loadNews. Every refresh path goes through syncData, which turns the spinner on before calling
 * the view model; the observer turns it off again on SUCCESS or ERROR.
 */
package au.com.welmetix.stemsone.ui.fragments

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.os.Bundle

import au.com.welmetix.stemsone.R
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain
import au.com.welmetix.stemsone.ui.activities.NewsDetailsActivity
import au.com.welmetix.stemsone.ui.activities.StemsOneActivity
import au.com.welmetix.stemsone.ui.adapters.NewsAdapter
import au.com.welmetix.stemsone.ui.viewModels.NewsViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper
import au.com.welmetix.stemscommon.adapters.StemsListDivider

import org.koin.android.viewmodel.ext.android.viewModel

import java.util.Locale

class NewsFragment : StemsFragment(FragmentIdentifiers.NEWS) {

    private var rootView: View? = null
    private var swipeLayout: SwipeRefreshLayout? = null
    private var subtitleTextView: TextView? = null
    private var loadingLayout:LinearLayout? = null
    private var emptyLayout:LinearLayout? = null
    private var newsList: RecyclerView? = null
    private val viewModel: NewsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true)
        rootView = inflater.inflate(R.layout.fragment_news, container, false)
        context?.let { setTitle(it.getString(R.string.title_news)) }
        // getViews must run first, because setupViews dereferences the view fields with !!.
        getViews()
        setupViews()
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the news menu items, even if the host already added its own.
        menu.clear()
        inflater.inflate(R.menu.news_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Refresh returns true to consume the event; any other item is passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.refresh_menu -> {
            syncData()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes this observer when the view is destroyed, even
        // if the fragment itself lives on.
        viewModel.news.observe(viewLifecycleOwner, Observer { news ->
            when (news.status) {
                Status.SUCCESS -> {
                    setItems(news.data)
                    swipeLayout?.isRefreshing = false
                }
                Status.ERROR -> {
                    swipeLayout?.isRefreshing = false

                    // The message depends on connectivity at the moment of the error: a generic
                    // error when a network is available, otherwise the no-internet text.
                    if (ConnectivityHelper.isNetworkAvailable(context)) {
                        Toast.makeText(context, R.string.generic_error_description, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(context, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                    }
                }
                else -> { }
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // When offline, only loadNews is called and the spinner is not turned on.
        if (ConnectivityHelper.isNetworkAvailable(context)) {
            syncData()
        } else {
            viewModel.loadNews()
        }
    }

    /**
     * Null items or a detached fragment leave the screen unchanged. An empty list hides the
     * loading and list views and shows the empty layout. In both cases the adapter gets the items
     * and the subtitle shows the count; with 3 items, for example, x_news_items_format is
     * formatted with 3.
     */
    private fun setItems(items: List<NewsItemDomain>?) {
        val ctx = context

        swipeLayout!!.isRefreshing = false

        if (items != null && ctx != null) {
            if (items.isEmpty()) {
                loadingLayout!!.visibility = View.GONE
                newsList!!.visibility = View.GONE
                emptyLayout!!.visibility = View.VISIBLE
            } else {
                loadingLayout!!.visibility = View.GONE
                newsList!!.visibility = View.VISIBLE
                emptyLayout!!.visibility = View.GONE
            }

            adapter!!.setItems(items)
            subtitleTextView!!.text = String.format(Locale.getDefault(), ctx.getString(R.string.x_news_items_format), items.size)
        }
    }

    private fun getViews() {
        swipeLayout = rootView!!.findViewById(R.id.swipe_layout)
        subtitleTextView = rootView!!.findViewById(R.id.subtitleTextView)
        // These three views are searched for inside swipeLayout, not rootView.
        loadingLayout = swipeLayout!!.findViewById(R.id.loadingLayout)
        emptyLayout = swipeLayout!!.findViewById(R.id.emptyLayout)
        newsList = swipeLayout!!.findViewById(R.id.newsList)
    }

    private fun setupViews() {
        val ctx = context
        if (ctx != null) {
            swipeLayout!!.setColorSchemeResources(R.color.colorPrimaryLight,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark)

            swipeLayout!!.setOnRefreshListener { syncData() }

            val llm = LinearLayoutManager(context)
            // Fixed size tells RecyclerView that changes to the item content never alter its own
            // dimensions.
            newsList!!.setHasFixedSize(true)
            newsList!!.layoutManager = llm

            val divider = StemsListDivider(ctx)
            newsList!!.addItemDecoration(divider)

            setupAdapter()
            newsList!!.adapter = adapter
        }
    }

    /**
     * Assigned in setupAdapter only when a context exists. setItems dereferences it with !!, so it
     * relies on setupViews having created it.
     */
    private var adapter: NewsAdapter? = null

    private fun setupAdapter() {
        val tempList = ArrayList<NewsItemDomain>()

        // The click callback passes on the item and its title and content views, which
        // handleItemClicked forwards to NewsDetailsActivity.start.
        adapter = NewsAdapter(tempList) { item, titleTextView, contentTextView ->  handleItemClicked(item, titleTextView, contentTextView) }
    }

    private fun handleItemClicked(item: NewsItemDomain, titleTextView: TextView, contentTextView: TextView) {
        val activity = activity
        // Details open only when the host is a StemsOneActivity; otherwise the click is ignored.
        if (activity is StemsOneActivity) {
            NewsDetailsActivity.start(activity, item, titleTextView, contentTextView)
        }
    }

    private fun syncData() {
        // The spinner is shown before the request, and the news observer hides it when a SUCCESS
        // or ERROR result arrives.
        swipeLayout?.isRefreshing = true
        viewModel.syncData()
    }

    companion object {
        fun newInstance(): NewsFragment {
            return NewsFragment()
        }
    }

}
