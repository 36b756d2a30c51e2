/*
 * Click listener that has the activity open its comment dialog with ActionOptions.RB_CLOSE and the
 * close title for the bound action.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity

internal class MyActionsBindClickListener5(private val activity: MyActionsActivity, private val action: ActionDomain): View.OnClickListener {
    override fun onClick(view: View?) {
        // Uses the action's serverId, so the action must carry that id before the row is clicked.
        activity.showCommentDialog(ActionOptions.RB_CLOSE,action.serverId, activity.resources.getString(R.string.dialog_title_close_action))
    }
}
