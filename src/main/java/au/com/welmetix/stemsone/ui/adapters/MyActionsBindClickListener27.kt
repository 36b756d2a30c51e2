/*
 * Click listener that has the activity open its comment dialog with ActionOptions.RB_REOPEN, the
 * action's server id and the reopen title.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity

internal class MyActionsBindClickListener27(private val activity: MyActionsActivity, private val action: ActionDomain): View.OnClickListener {
    override fun onClick(view: View?) {
        // The clicked view is ignored, so the action id always comes from the instance captured at
        // construction.
        activity.showCommentDialog(ActionOptions.RB_REOPEN, action.serverId, activity.resources.getString(R.string.dialog_title_reopen_action))
    }
}
