/*
 * Click listener that has the activity open its comment dialog with ActionOptions.RB_DECLINE for
 * the one action it was built with.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity

internal class MyActionsBindClickListener26(private val activity: MyActionsActivity, private val action: ActionDomain): View.OnClickListener {
    override fun onClick(view: View?) {
        // The title is read from the activity's resources on each click, not when the listener is
        // built.
        activity.showCommentDialog(ActionOptions.RB_DECLINE, action.serverId, activity.resources.getString(R.string.dialog_title_decline_action))
    }

}
