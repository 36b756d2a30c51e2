/*
 * Shows the communication thread for a single action passed in through the launch intent, and lets
 * the user post a new communication to it. initialize registers the ViewModel observers first,
 * then setupViews reads the action extra, fills the adapter and asks the ViewModel to mark the
 * action's communications read. Adding goes through a dialog that validates the text, builds a
 * submit DTO and calls addCommunication. On success the observer builds a local entry from the
 * saved comment text and the current session and inserts it into both the action's list and the
 * adapter. After a successful add or read-marking, the observer syncs when online or reloads
 * actions when offline.
 */
package au.com.welmetix.stemsone.ui.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import au.com.welmetix.stemscommon.adapters.StemsListDivider
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemscommon.viewModels.ViewModelStatus
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.data.remote.dtos.ActionCommunicationSubmitDto
import au.com.welmetix.stemsone.domain.entities.ActionCommunicationDomain
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.adapters.ActionCommunicationAdapter
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.utils.ConnectivityHelper

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_action_communication.*

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class ActionCommunicationActivity : StemsOneActivity() {

    // view model and injected providers
    private val viewModel by viewModel<ActionsViewModel>()
    /**
     * Supplies the current session whose given and family names label communications added from
     * this screen.
     */
    private val authProvider by inject<AuthenticationProvider>()
    // adapter
    private var adapter: ActionCommunicationAdapter? = null
    // current action
    private var action: ActionDomain? = null
    // text of the last submitted communication
    private var comment = ""

    /**
     * Observers are registered before setupViews so they exist by the time setupViews triggers
     * markCommunicationsRead.
     */
    override fun initialize(savedInstanceState: Bundle?) {
        this.observerViewModel()
        this.setupViews()
    }

    private fun setupViews() {
        // tool bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The navigation icon delegates to onBackPressed, so it behaves like the system back
        // button.
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }
        // view creation
        addNewIcon.setOnClickListener {
            //checking the internet availability
            if (ConnectivityHelper.isNetworkAvailable(this))
                showCommentDialog()
            else Toast.makeText(
                this,
                "Internet connection not available. Adding a communication requires an active internet connection.",
                Toast.LENGTH_LONG
            ).show()
        }
        // The action arrives under ACTION_EXTRA_KEY as put by startActivity. When the intent has
        // no extras, action stays null, so no adapter is attached and markCommunicationsRead is
        // not called.
        if (intent.extras != null) {
            intent.extras?.let {
                action = it.get(ACTION_EXTRA_KEY) as ActionDomain
            }
        }
        action?.let { setAdapter(it) }
        if (action != null) {
            // The server id identifies the action remotely, and the outcome is handled by the
            // markCommunicationReadResult observer.
            viewModel.markCommunicationsRead(action?.serverId!!)
        }
        // Using a linear layout manager on the recycler view
        val layoutManager = LinearLayoutManager(this)
        // Fixed size tells the RecyclerView that item changes do not alter its own dimensions,
        // which lets it skip relayout of the list itself.
        communicationsRecyclerView.apply {
            setHasFixedSize(true)
            this.layoutManager = layoutManager // Apply the linear layout manager above
            this.visibility = View.VISIBLE
            this.addItemDecoration(StemsListDivider(this@ActionCommunicationActivity))
        }
    }

    /**
     * A new adapter is created and attached on each call. A null or empty communications list
     * shows the no-records text and leaves that adapter empty.
     */
    private fun setAdapter(action: ActionDomain) {
        // initialize the adapter and the recycler
        adapter = ActionCommunicationAdapter()
        communicationsRecyclerView?.adapter = adapter
        // checking for action communications list
        if (action.communications == null || action.communications.isEmpty()) {
            // no data
            communicationsRecyclerView.visibility = View.GONE
            noRecordsTextview.visibility = View.VISIBLE
            return
        }
        // impose ordering
        if (action.communications.size > 1) action.communications.sortByDescending { it.dateAdded }
        // set data
        communicationsRecyclerView.visibility = View.VISIBLE
        noRecordsTextview.visibility = View.GONE
        // The non-null assertion holds because the adapter was assigned at the top of this method.
        adapter!!.setCommunications(action.communications)
    }

    /** showing the dialog for adding a communication */
    private fun showCommentDialog() {
        // A plain Dialog with a custom theme and layout, untitled and centred through its window
        // attributes.
        val dialog = Dialog(this, R.style.dialog_theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.action_comment_dialog_layout)
        val window = dialog.window
        if (window != null) {
            val wlp = window.attributes
            wlp.gravity = Gravity.CENTER
            window.attributes = wlp
        }
        dialog.show()
        val tvTitle = dialog.findViewById<TextView>(R.id.adl_tvTitle)
        val btnAdd = dialog.findViewById<MaterialButton>(R.id.actionUpdateButton)
        val btnCancel = dialog.findViewById<MaterialButton>(R.id.actionCancelButton)
        val etComments = dialog.findViewById<TextInputEditText>(R.id.actionCommentInputControl)
        tvTitle.text = "Add Communication"
        dialog.findViewById<TextInputLayout>(R.id.actionCommentInputLayout).hint = "Communication*"
        // action for add button
        btnAdd.setOnClickListener {
            // Text is trimmed before the check, so input of "   " counts as empty. It gets the
            // error and the dialog stays open.
            if (etComments.text?.trim().toString().isEmpty())
                etComments.error = "Please enter a comment"
            else {
                dialog.dismiss()
                // preparing the dto
                val actionCommunicationSubmitDto = ActionCommunicationSubmitDto()
                // action is only non-null-asserted here. The add icon that opens this dialog is
                // reachable even when no action extra was supplied.
                actionCommunicationSubmitDto.actionId = action!!.serverId
                actionCommunicationSubmitDto.communication =
                    etComments.text!!.trim().toString()
                // The trimmed text is kept in comment because the success observer builds the
                // local entry from it rather than from the server response.
                comment = etComments.text!!.trim().toString()
                // The loading overlay stays up until addCommunicationResult emits; the observer
                // hides it for every status.
                loadingLayout.visibility = View.VISIBLE
                viewModel.addCommunication(actionCommunicationSubmitDto)
            }
        }
        // action for cancel button
        btnCancel.setOnClickListener { dialog.dismiss() }
    }

    private fun observerViewModel() {
        // observe add communication result
        viewModel.addCommunicationResult.observe(this, Observer { status ->
            // stop the indicator
            loadingLayout.visibility = View.GONE
            // Only SUCCESS and ERROR are acted on; any other status just leaves the overlay
            // hidden.
            when (status.status) {
                Status.SUCCESS -> {
                    //creating new domain object and adding to the list
                    val cal = Calendar.getInstance()
                    val currentDate = cal.time
                    // The timestamp uses local time with no zone suffix. For example, 14:05:09
                    // formats as the date followed by T14:05:09.
                    val formatter =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                    val currentDateFormatted = formatter.format(currentDate)
                    // The display name is the session's given name and family name joined by one
                    // space.
                    val username = "${authProvider.currentSession!!.givenName} ${authProvider.currentSession!!.familyName}"
                    // The entry is built locally from the action's id and server id, the saved
                    // comment, the user name and the formatted timestamp.
                    val actionComm = ActionCommunicationDomain(
                        0, 0, action!!.id, action!!.serverId,
                        comment, username, currentDateFormatted
                    )
                    //make visibility gone for no records text view
                    noRecordsTextview.visibility = View.GONE
                    //add comment to local list
                    action!!.communications.add(0, actionComm)
                    //add comment to the view
                    adapter?.addItem(actionComm)
                    // sync data if there is internet
                    if (ConnectivityHelper.isNetworkAvailable(this)) viewModel.syncData()
                    // load data again if there is no internet
                    else viewModel.loadActions()
                    Log.d("ActionCommunicationActivity.addCommunicationResult: success")
                }
                // error
                Status.ERROR -> {
                    //Something went wrong
                    Toast.makeText(this, "Something went wrong! Please try again.", Toast.LENGTH_LONG).show()
                    // On error only a toast is shown. The saved comment and the local list are
                    // left unchanged.
                    Log.d("ActionCommunicationActivity.addCommunicationResult: error")
                }
                else -> {}
            }
        })

        // observe marking communications read
        viewModel.markCommunicationReadResult.observe(this) { status ->
            when (status.status) {
                // success
                Status.SUCCESS -> {
                    // sync data if there is internet
                    if (ConnectivityHelper.isNetworkAvailable(this)) viewModel.syncData()
                    // load data again if there is no internet
                    else viewModel.loadActions()
                    Log.d("ActionCommunicationActivity.markCommunicationReadResult: success")
                }
                // error
                Status.ERROR -> {
                    // A failed read-marking is only logged, with no message shown to the user.
                    Log.d("ActionCommunicationActivity.markCommunicationReadResult: error")
                }
                else -> {}
            }
        }
    }

    /**
     * Supplies this screen's layout resource to the base activity.
     */
    override fun getLayout(): Int {
        return R.layout.activity_action_communication
    }

    companion object {


        /** the key for the action extra */
        const val ACTION_EXTRA_KEY = "ACTION_EXTRA_KEY"

        /**
         * A convenience method to start the activity
         * @param activity holding activity
         * @param action, the action object to display
         */
        fun startActivity(activity: AppCompatActivity, action: ActionDomain) {
            // The action travels as an intent extra under ACTION_EXTRA_KEY, which setupViews reads
            // back with the same key.
            val intent = Intent(activity, ActionCommunicationActivity::class.java)
            intent.putExtra(ACTION_EXTRA_KEY, action)
            activity.startActivity(intent)
        }
    }
}
