package au.com.welmetix.stemsone.ui.activities

import android.os.Bundle
import androidx.lifecycle.Observer

import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel

import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

/**
 * The action-process screens MyActionsAdapter starts with the action's serverId as "actionId": My actions with
 * its comment dialog (showCommentDialog) opened for the step [option] picks, once the action and the users are
 * loaded (synced first when none are cached). The screen closes once the step succeeds.
 */
abstract class ActionProcessActivity : MyActionsActivity() {

    private val viewModel by lazy { getViewModel<ActionsViewModel>() }
    private val usersViewModel by lazy { getViewModel<UsersViewModel>() }
    private val authProvider: AuthenticationProvider by lazy { getKoin().rootScope.get<AuthenticationProvider>() }
    private var action: ActionDomain? = null
    private var usersLoaded = false
    private var usersSynced = false
    private var dialogShown = false

    /**
     * The step to send for this action, by the user's part in it and its newest log status, as
     * MyActionsAdapter chose the button.
     */
    abstract fun option(action: ActionDomain): ActionOptions

    override fun initialize(savedInstanceState: Bundle?) {
        super.initialize(savedInstanceState)
        val actionId = intent.getIntExtra("actionId", 0)
        viewModel.actions.observe(this, Observer { status ->
            if (status.status == Status.SUCCESS) {
                action = status.data?.firstOrNull { it.serverId == actionId }
                showDialog()
            }
        })
        viewModel.actionOptionResult.observe(this, Observer { if (it.status == Status.SUCCESS) finish() })
        // Registered after MyActionsActivity's own observers, so its sorted user list is ready when this one runs.
        usersViewModel.users.observe(this, Observer { status ->
            if (status.status == Status.SUCCESS) {
                if (status.data.isNullOrEmpty() && !usersSynced) {
                    usersSynced = true
                    usersViewModel.syncData()
                } else {
                    usersLoaded = true
                    showDialog()
                }
            }
        })
    }

    private fun showDialog() {
        val action = action ?: return
        if (dialogShown || !usersLoaded) return
        dialogShown = true
        val option = option(action)
        val title = when (option) {
            ActionOptions.RB_CLOSE, ActionOptions.RA_CLOSE -> R.string.dialog_title_close_action
            ActionOptions.RB_REOPEN -> R.string.dialog_title_reopen_action
            ActionOptions.RB_CLOSE_APPROVE -> R.string.dialog_title_close_approve_action
            ActionOptions.RB_ACCEPT, ActionOptions.RB_ACCEPT_SUGGESTED, ActionOptions.RA_ACCEPT -> R.string.dialog_title_accept_action
            else -> R.string.dialog_title_decline_action
        }
        showCommentDialog(option, action.serverId, getString(title), action.dateRaised ?: "", action.dueDate ?: "")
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
