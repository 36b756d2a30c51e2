/*
 * Shows one update that arrives in the launching intent: its title, its date, an optional list of
 * attachments, and its content rendered as HTML in a WebView. initialize reads the parcel and
 * closes the screen if it is missing. It then fills the views, cancels the notification whose id
 * is the update's serverId, and builds the attachment list and the content. onStart asks the
 * provider to mark the update as seen. Tapping an attachment downloads it off the main thread,
 * opens it, and shows a toast if anything fails. The companion start launches the screen with a
 * shared title transition.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.ActivityOptions
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.extensions.toLongDateTimeString
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemscommon.models.UpdateAttachment
import au.com.welmetix.stemscommon.providers.UpdatesProvider
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemscommon.web.MarkDownCss
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.intents.BundleKeys
import au.com.welmetix.stemsone.ui.adapters.UpdateAttachmentAdapter

import com.google.android.material.appbar.AppBarLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.nio.charset.StandardCharsets

import org.koin.android.ext.android.inject

class UpdateDetailsActivity : StemsOneActivity() {

    /**
     * Koin resolves this on first access; it serves both the seen marking and the attachment
     * downloads.
     */
    private val provider: UpdatesProvider by inject()

    /**
     * Stays null until initialize reads the extras. Once initialize returns without finishing, the
     * later non-null assertions depend on it being set.
     */
    private var mUpdate: Update? = null

    override fun getLayout(): Int {
        return R.layout.activity_update_details
    }

    override fun initialize(savedInstanceState: Bundle?) {

        // With no extras there is nothing to show, so the activity finishes before any view is set
        // up.
        if (intent == null || intent.extras == null) {
            finish()
            return
        } else {
            mUpdate = intent.extras?.getParcelable(BundleKeys.UPDATE_KEY)
        }

        // Covers extras that exist but hold no parcel under UPDATE_KEY.
        if (mUpdate == null) {
            finish()
            return
        }

        // remove the app bar shadow
        findViewById<AppBarLayout>(R.id.appBarLayout)?.outlineProvider = null
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar?.title = getString(R.string.screen_title_update_details)

        // The update is already in hand from the intent, so the loading state is hidden straight
        // away.
        findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE

        findViewById<TextView>(R.id.titleTextView)?.text = mUpdate?.title
        findViewById<TextView>(R.id.dateTextView)?.text = mUpdate?.dateMillis?.toLongDateTimeString()

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(mUpdate!!.serverId.toInt())

        // Attachments and content each decide for themselves whether to show anything.
        setupAttachments()

        setContent()
    }

    override fun onBackPressed() {
        finishAfterTransition()
    }

    /**
     * This runs on every return to the foreground, so an earlier mark that failed or returned
     * false is tried again.
     */
    override fun onStart() {
        super.onStart()

        if (mUpdate != null) {
            // Once the flag is true, no further calls are made.
            if (!mUpdate?.seen!!) {
                val disposable = provider
                    .markAsSeen(mUpdate?.serverId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Only a true result updates the in-memory flag.
                        if (it) {
                            mUpdate?.seen = true
                        }
                    }, Consumer { error ->
                        Log.log(error)
                    })
                registerDisposable(disposable)
            }
        }
    }

    private fun setupAttachments() {

        // Both the count and the list must be positive. For example, totalAttachments 3 with an
        // empty list keeps the section hidden. The assertions throw if either value is null.
        if (mUpdate!!.totalAttachments!! > 0 && mUpdate!!.attachments!!.size > 0) {
            findViewById<LinearLayout>(R.id.attachmentsLayout).visibility = View.VISIBLE

            val attachmentLayoutManager = LinearLayoutManager(applicationContext)

            // The click lambda passes the row's icon and progress views through, so the handler
            // can swap them while the file downloads.
            findViewById<RecyclerView>(R.id.attachmentsList).setHasFixedSize(false)
.apply { findViewById<RecyclerView>(R.id.attachmentsList)?.layoutManager = attachmentLayoutManager }
.apply { findViewById<RecyclerView>(R.id.attachmentsList)?.adapter = UpdateAttachmentAdapter(
    mUpdate!!.attachments!!,
    { attachment: UpdateAttachment, iconView: ImageView, progressView: ProgressBar ->
        handleAttachmentClicked(attachment, iconView, progressView)
    }
) }
        }
    }

    private fun setContent() {
        // Null or blank content leaves the WebView unconfigured and empty.
        if (mUpdate?.content == null || mUpdate?.content?.isBlank() == true) {
            return
        }

        findViewById<WebView>(R.id.contentView)?.settings?.allowFileAccessFromFileURLs = true
        findViewById<WebView>(R.id.contentView)?.settings?.allowFileAccess = true
        findViewById<WebView>(R.id.contentView)?.settings?.allowContentAccess = true
        findViewById<WebView>(R.id.contentView)?.settings?.javaScriptEnabled = true
        findViewById<WebView>(R.id.contentView)?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        val cssString = MarkDownCss.get(this.applicationContext)
        // The content is inserted as-is inside a markdown-reset div and is styled by the CSS from
        // MarkDownCss.
        val htmlData = "<html><head><style>$cssString</style></head><body><div class='markdown-reset'>${mUpdate?.content}</div></body></html>"
        // A null base URL and history URL are passed; the string is decoded as UTF-8.
        findViewById<WebView>(R.id.contentView)?.loadDataWithBaseURL(null, htmlData, "text/html", StandardCharsets.UTF_8.name(), null)
    }

    private fun handleAttachmentClicked(attachment: UpdateAttachment, iconView: ImageView, progressView: ProgressBar) {
        // The row shows a spinner instead of its icon until the download ends.
        iconView.visibility = View.GONE
        progressView.visibility = View.VISIBLE

        val disposable = provider.downloadAttachment(applicationContext, attachment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                iconView.visibility = View.VISIBLE
                progressView.visibility = View.GONE
            }
            .subscribe({
                Log.d("UpdatesViewModel: file url = $it")

                // A null result is handled the same way as a file that cannot be opened.
                if (it != null) {
                    val success = StorageManager(this).openFile(it, "au.com.welmetix.stemsone.fileprovider")
                    if (!success) {
                        showFailedAttachmentToast()
                    }
                } else {
                    showFailedAttachmentToast()
                }
            }, {
                Log.log(it)
                showFailedAttachmentToast()
            }, {
                iconView.visibility = View.VISIBLE
                progressView.visibility = View.GONE
            })
        registerDisposable(disposable)
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being
     * shown.
     */
    private fun showFailedAttachmentToast() {
        val toast = Toast.makeText(
            applicationContext,
            R.string.updates_failed_to_open_attachment,
            Toast.LENGTH_LONG
        )

        toast.show()
    }

    companion object {
        /**
         * Stores the update under UPDATE_KEY, the key initialize reads back. It pairs
         * titleTextView with the shared transition name so the title animates into the new screen.
         */
        fun start(activity: AppCompatActivity,
                  update: Update,
                  titleTextView: TextView
        ) {
            val updateDetailActivity = Intent(activity, UpdateDetailsActivity::class.java)

            updateDetailActivity.putExtra(BundleKeys.UPDATE_KEY, update)

            activity.startActivity(updateDetailActivity, ActivityOptions.makeSceneTransitionAnimation(
                activity,
                Pair.create(
                    titleTextView,
                    activity.getString(R.string.transition_name_update_title))).toBundle())
        }
    }
}
