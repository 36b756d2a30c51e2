/*
 * Click listener that has the activity open its comment dialog with ActionOptions.RB_DECLINE and
 * the decline title for the bound action.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity

internal class MyActionsBindClickListener7(private val activity: MyActionsActivity, private val action: ActionDomain): View.OnClickListener {
    override fun onClick(view: View?) {
        // The clicked view is ignored, so the action and activity come only from the constructor.
        activity.showCommentDialog(ActionOptions.RB_DECLINE,action.serverId, activity.resources.getString(R.string.dialog_title_decline_action))
    }
}
