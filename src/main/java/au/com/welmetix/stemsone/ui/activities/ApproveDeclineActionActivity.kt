package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain

/**
 * Accepts ("isApprove" true) or declines what the action waits for, by its newest log status as
 * MyActionsAdapter offered it: a close request, a decline, the changes the other side suggested,
 * or the action itself.
 */
class ApproveDeclineActionActivity : ActionProcessActivity() {

    override fun option(action: ActionDomain): ActionOptions {
        val isApprove = intent.getBooleanExtra("isApprove", false)
        val logStatus = action.logs[0].status?.trim()
        return when {
            logStatus == getString(R.string.action_status_close_pending) || logStatus == getString(R.string.action_status_close_pending_2) ->
                if (isApprove) ActionOptions.RB_CLOSE_APPROVE else ActionOptions.RB_CLOSE_DECLINE
            logStatus == getString(R.string.action_status_pending_decline) ->
                if (isApprove) ActionOptions.RB_ACCEPT else ActionOptions.RB_DECLINE
            // The raiser of another person's action answers their suggested changes.
            action.raisedById != action.raisedAgainstId && !isRaisedAgainstSide(action) ->
                if (isApprove) ActionOptions.RB_ACCEPT_SUGGESTED else ActionOptions.RB_DECLINE_SUGGESTED
            else -> if (isApprove) ActionOptions.RA_ACCEPT else ActionOptions.RA_DECLINE
        }
    }
}
