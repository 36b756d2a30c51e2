/*
 * Shows one action's details and buttons to its communications, documents and photos. initialize
 * reads the id extra (0 when it is absent) and observes the view model's action list. On every
 * SUCCESS it looks the action up by serverId, stores it and fills the text views. onStart asks the
 * view model to load again, so the observer runs each time the screen comes back. Until an action
 * is found, the three buttons do nothing.
 */
package au.com.welmetix.stemsone.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.utils.Constants

import org.koin.android.viewmodel.ext.android.viewModel

import java.text.SimpleDateFormat

/**
 * Shows one cached action, found by the serverId MyActionsAdapter passes as "actionId", and opens
 * its communications, documents and photos.
 */
class ActionDetailsActivity : StemsOneActivity() {

    private val viewModel by viewModel<ActionsViewModel>()
    /**
     * Null until a SUCCESS result holds a matching serverId; each button listener checks it first.
     */
    private var action: ActionDomain? = null

    override fun getLayout(): Int {
        return R.layout.activity_action_details
    }

    override fun initialize(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
            title = getString(R.string.title_action_details)
        }

        val actionId = intent.getIntExtra("actionId", 0)
        viewModel.actions.observe(this, Observer { status ->
            if (status.status == Status.SUCCESS) {
                // If a later reload no longer holds the id, this goes back to null and the buttons
                // stop working, but the text already shown stays.
                action = status.data?.firstOrNull { it.serverId == actionId }
                action?.let { showAction(it) }
            }
        })

        findViewById<View>(R.id.communicationsButton).setOnClickListener {
            action?.let { ActionCommunicationActivity.startActivity(this, it) }
        }
        findViewById<View>(R.id.documentsButton).setOnClickListener {
            // The same activity serves both buttons: true for documents, false for photos.
            action?.let { ActionDocumentsActivity.startActivity(this, it, true) }
        }
        findViewById<View>(R.id.photosButton).setOnClickListener {
            action?.let { ActionDocumentsActivity.startActivity(this, it, false) }
        }
    }

    /**
     * Reloads from the cache each time the screen shows, so communications and documents added on
     * the screens it opens appear on return.
     */
    override fun onStart() {
        super.onStart()
        viewModel.loadActions()
    }

    private fun showAction(action: ActionDomain) {
        findViewById<TextView>(R.id.actionIdTextView).text = "ID: ${action.serverId}"
        findViewById<TextView>(R.id.descTextView).text = action.description
        findViewById<TextView>(R.id.statusTextView).text = action.status
        findViewById<TextView>(R.id.raisedByTextView).text = action.raisedByName
        findViewById<TextView>(R.id.raisedAgainstTextView).text = action.raisedAgainstName
        // The "Raised Against" label My actions stored from the lookup, and the due date day first, as the list shows them.
        findViewById<TextView>(R.id.raisedAgainstLabelTextView).text = getSharedPreferences("stems_one_action_labels_shared_prefs_file", Context.MODE_PRIVATE)
            .getString(Constants.ACTION_RAISED_AGAINST_LABEL, getString(R.string.action_label_raised_against))
        // A null dueDate sets the text to null, which shows as empty.
        findViewById<TextView>(R.id.dueDateTextView).text = action.dueDate?.let {
            // A value such as yyyy-MM-ddTHH:mm:ss is reparsed and shown day/month/year without the
            // time. Both formats use the default locale and time zone, and a string that does not
            // match the input pattern makes parse throw ParseException.
            SimpleDateFormat("dd/MM/yyyy").format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(it))
        }
    }
}
