package au.com.welmetix.stemsone.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.ui.adapters.ReportedByUsersAdapter
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * The action-process screens MyActionsAdapter starts with the action's serverId as "actionId":
 * shows the cached action, takes the comment every step needs (and, for RB_ACCEPT, the user the
 * action is reassigned to), sends the step [option] picks through ActionsViewModel.actionOptions
 * and closes once it succeeds. MyActionsActivity re-syncs its list when it shows again.
 */
abstract class ActionProcessActivity : StemsOneActivity() {

    private val viewModel by viewModel<ActionsViewModel>()
    private val usersViewModel by viewModel<UsersViewModel>()
    private val authProvider by inject<AuthenticationProvider>()
    private var action: ActionDomain? = null
    private var users = listOf<UserDomain>()

    /**
     * The step to send for this action, by the user's part in it and its newest log status, as
     * MyActionsAdapter chose the button.
     */
    abstract fun option(action: ActionDomain): ActionOptions

    override fun getLayout(): Int {
        return R.layout.activity_action_process
    }

    override fun initialize(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        }

        val actionId = intent.getIntExtra("actionId", 0)
        viewModel.actions.observe(this, Observer { status ->
            if (status.status == Status.SUCCESS) {
                action = status.data?.firstOrNull { it.serverId == actionId }
                action?.let { showAction(it) }
            }
        })

        viewModel.actionOptionResult.observe(this, Observer { status ->
            when (status.status) {
                Status.SUCCESS -> finish()
                Status.ERROR -> {
                    findViewById<View>(R.id.submitButton).isEnabled = true
                    Toast.makeText(this, "Something went wrong! Please refresh the page and try again.", Toast.LENGTH_LONG).show()
                }
                else -> {}
            }
        })

        // Only "user" entries can take an action, as in MyActionsActivity's comment dialog.
        usersViewModel.users.observe(this, Observer { status ->
            if (status.status == Status.SUCCESS) {
                users = status.data?.filter { it.type.equals("user", true) } ?: listOf()
                findViewById<Spinner>(R.id.usersSpinner).adapter = ReportedByUsersAdapter(this, users)
            }
        })

        findViewById<MaterialButton>(R.id.submitButton).setOnClickListener { submit() }

        viewModel.loadActions()
    }

    private fun showAction(action: ActionDomain) {
        val option = option(action)
        supportActionBar?.title = getString(
            when (option) {
                ActionOptions.RB_CLOSE, ActionOptions.RA_CLOSE -> R.string.dialog_title_close_action
                ActionOptions.RB_REOPEN -> R.string.dialog_title_reopen_action
                ActionOptions.RB_CLOSE_APPROVE -> R.string.dialog_title_close_approve_action
                ActionOptions.RB_ACCEPT, ActionOptions.RB_ACCEPT_SUGGESTED, ActionOptions.RA_ACCEPT -> R.string.dialog_title_accept_action
                else -> R.string.dialog_title_decline_action
            }
        )
        findViewById<TextView>(R.id.actionIdTextView).text = "ID: ${action.serverId}"
        findViewById<TextView>(R.id.descTextView).text = action.description
        findViewById<TextView>(R.id.statusTextView).text = action.status
        if (option == ActionOptions.RB_ACCEPT) {
            findViewById<View>(R.id.usersLayout).visibility = View.VISIBLE
            usersViewModel.loadUsers()
        }
    }

    private fun submit() {
        val action = action ?: return
        val option = option(action)
        val commentEt = findViewById<TextInputEditText>(R.id.commentEditText)
        val comment = commentEt.text?.trim().toString()
        if (comment.isEmpty()) {
            commentEt.error = "Please enter a comment"
            return
        }
        val actionOptionSubmitDto = ActionOptionSubmitDto()
        actionOptionSubmitDto.actionId = action.serverId
        actionOptionSubmitDto.comment = comment
        if (option == ActionOptions.RB_ACCEPT) {
            // The action is reassigned, so a user must be chosen.
            val position = findViewById<Spinner>(R.id.usersSpinner).selectedItemPosition
            if (position < 0) {
                findViewById<View>(R.id.usersValidationTextView).visibility = View.VISIBLE
                return
            }
            actionOptionSubmitDto.newRaisedAgainstId = Integer.parseInt(users[position].user_id)
        }
        findViewById<View>(R.id.submitButton).isEnabled = false
        viewModel.actionOptions(option, actionOptionSubmitDto)
    }

    /**
     * True when the user answers the action as the one it is raised against: another person raised
     * it and the user is not CC'd (MyActionsAdapter's "theirs to mine"). Otherwise the user acts as
     * its raiser.
     */
    protected fun isRaisedAgainstSide(action: ActionDomain): Boolean {
        val me = authProvider.currentSession?.sub
        return action.raisedById != action.raisedAgainstId && action.raisedAgainstId == me && action.ccId != me
    }
}
