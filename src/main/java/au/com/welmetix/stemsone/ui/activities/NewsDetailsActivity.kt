package au.com.welmetix.stemsone.ui.activities

import android.app.ActivityOptions
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.business.notifications.NotificationTypes
import au.com.welmetix.stemsone.business.notifications.NotificationsManager
import au.com.welmetix.stemsone.domain.entities.NewsAttachmentDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain
import au.com.welmetix.stemsone.domain.useCases.NewsUseCase
import au.com.welmetix.stemsone.ui.adapters.NewsAttachmentAdapter
import au.com.welmetix.stemsone.ui.viewModels.NewsViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper

import com.google.android.material.appbar.AppBarLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

/**
 * Shows one news item passed in through start(). It marks the item read, clears its notifications
 * and lists attachments that can be downloaded and opened.
 */
class NewsDetailsActivity : StemsOneActivity() {

    private var item: NewsItemDomain? = null
    private var outlineProvider: ViewOutlineProvider? = null
    /**
     * Created on first use, which happens in setupViews, so the view model is not built before
     * initialize runs.
     */
    private val viewModelLazy: Lazy<NewsViewModel> = lazy {
        getViewModel<NewsViewModel>()
    }

    /**
     * Taken from the root scope, so the use case is not tied to this activity's lifecycle.
     */
    private val useCaseLazy: Lazy<NewsUseCase> = lazy {
        getKoin().rootScope.get<NewsUseCase>()
    }

    companion object {

        /**
         * Start the news details activity
         * @param activity the activity to use to start this activity
         * @param item the [NewsItemDomain]
         * @param titleTextView the title text view of the parent activity
         * @param contentTextView the body text view of the parent activity
         */
        fun start(activity: StemsOneActivity, item: NewsItemDomain, titleTextView: TextView, contentTextView: TextView) {

            val intent = Intent(activity, NewsDetailsActivity::class.java)
            // getIntentData reads the item back with this same literal key, so both must change
            // together.
            intent.putExtra(BundleKeys.NEWS_ITEM_KEY, item)

            // The title and content views get shared transition names so they animate into the
            // views with matching names in this activity's layout. Both sides must use the same
            // string resources.
            val options = ActivityOptions.makeSceneTransitionAnimation(
                activity,
                Pair.create<View, String>(titleTextView, activity.getString(R.string.transition_name_news_title)),
                Pair.create<View, String>(contentTextView, activity.getString(R.string.transition_name_news_content))
            )

            activity.startActivity(intent, options.toBundle())

        }
    }

    override fun getLayout(): Int = R.layout.activity_news_details

    override fun initialize(savedInstanceState: Bundle?) {

        // Set up the state from intent if possible
        getIntentData()

        // Set up the views
        setupViews()
    }

    /**
     * Get the Data from the intent
     */
    private fun getIntentData() {

        // If the extra is missing, item stays null and no item details are shown.
        intent?.let {
            item = it.getParcelableExtra<NewsItemDomain>(BundleKeys.NEWS_ITEM_KEY)
        }
    }

    /**
     * Setup the details of the news item in this activities views
     */
    private fun setupViews() {

        // Make sure we still have an application context
        applicationContext?.let { context ->

            // Set the details of the news item
            item?.let {

                // Set the title
                findViewById<TextView>(R.id.titleTextView)?.let {view ->
                    view.text = item!!.title
                }

                // Set the description
                findViewById<TextView>(R.id.descTextView)?.let {view ->
                    view.text = item!!.content
                }

                // Mark the news as read on the server
                viewModel.markAsReadRemote(item!!.serverId)

                // Remove the notification (if one exists)
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(item!!.serverId)

                // Attachments are only set up when an item was received.
                setupAttachments()
            }

            // Clear any associated notifications
            NotificationsManager(context)
                .clearAsync(NotificationTypes.NEWS, item!!.id.toString())

            // Setup the toolbar
            outlineProvider = findViewById<AppBarLayout>(R.id.appBarLayout)!!.outlineProvider
            // The app bar starts with no shadow. The saved provider is put back by the scroll
            // listener once the content has scrolled.
            findViewById<AppBarLayout>(R.id.appBarLayout)!!.outlineProvider = null
            setSupportActionBar(findViewById(R.id.toolbar))
            findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { onBackPressed() }

            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
                it.title = getString(R.string.title_news_details)
            }

            // Scroll Change listener for the scroll view to adjust the app bar shadow
            findViewById<NestedScrollView>(R.id.scrollView)!!.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->

                // Set the shadow if scrolled by 20px otherwise remove
                if (scrollY > 20) { findViewById<AppBarLayout>(R.id.appBarLayout)!!.outlineProvider = outlineProvider }
                else              { findViewById<AppBarLayout>(R.id.appBarLayout)!!.outlineProvider = null }
            }

        }
    }

    /**
     * Sets up the attachments if there is any
     */
    private fun setupAttachments() {

        // If there is an attachment then set up the list view
        if (item?.attachments?.isNotEmpty()!!) {

            // The attachments section is made visible only when the item has at least one
            // attachment.
            findViewById<LinearLayout>(R.id.attachmentsLayout)!!.visibility = View.VISIBLE

            val layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.attachmentsList)!!.setHasFixedSize(false)
            findViewById<RecyclerView>(R.id.attachmentsList)?.layoutManager = layoutManager

            // The adapter passes back the tapped row's icon and progress views, so the loading
            // state shows on that row only.
            findViewById<RecyclerView>(R.id.attachmentsList)?.adapter = NewsAttachmentAdapter(item?.attachments!!) { attachment, icon, progress ->
                handleAttachmentClicked(attachment, icon, progress)
            }
        }
    }

    /**
     * Generic failed to open attachment toast
     */
    private fun showFailedAttachmentToast() {
        Toast.makeText(applicationContext, R.string.updates_failed_to_open_attachment, Toast.LENGTH_LONG).show()
    }

    /**
     * Called when user taps on the attachment, downloads and shows the file (if possible)
     */
    private fun handleAttachmentClicked(attachment: NewsAttachmentDomain, icon: ImageView, progress: ProgressBar) {

        // Show the loading
        icon.visibility = View.GONE
        // The icon is swapped for the spinner while the file downloads. The completion callback
        // swaps them back.
        progress.visibility = View.VISIBLE

        // Download and open the file
        registerDisposable(
            useCase.downloadAttachment(applicationContext, attachment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                    { fileUri ->

                        Log.d("News attchment usecase: file url = $fileUri")

                        // Open the file
                        if (fileUri != null) {

                            // The file is opened through the app's FileProvider authority, which
                            // must match the provider the app declares. A false return is treated
                            // as a failed open.
                            val storageManager = StorageManager(this@NewsDetailsActivity)
                            if (!storageManager.openFile(fileUri, "au.com.welmetix.stemsone.fileprovider")) {
                                showFailedAttachmentToast()
                            }

                        } else {
                            // A download that yields no Uri is reported the same way as a failed
                            // open.
                            showFailedAttachmentToast()
                        }

                    },
                    { error ->

                        Log.log(error)

                        icon.visibility = View.VISIBLE
                        progress.visibility = View.GONE

                        // An error is reported as "no internet" only when no network is available.
                        // Otherwise the generic failure toast is shown.
                        if (ConnectivityHelper.isNetworkAvailable(this@NewsDetailsActivity)) {
                            showFailedAttachmentToast()
                        } else {
                            Toast.makeText(this, R.string.no_internet_error_desc, Toast.LENGTH_LONG).show()
                        }


                    },
                    {
                        icon.visibility = View.VISIBLE
                        progress.visibility = View.GONE
                    }
                )
        )
    }

    /*
     * Getters
     **********************************************************************************************/

    private val useCase: NewsUseCase get() = useCaseLazy.value
    private val viewModel: NewsViewModel get() = viewModelLazy.value
}
