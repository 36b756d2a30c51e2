/*
 * Click listener that opens the activity's comment dialog with ActionOptions.RB_CLOSE_APPROVE and
 * its own title for the bound action.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity

internal class MyActionsBindClickListener9(private val activity: MyActionsActivity, private val action: ActionDomain): View.OnClickListener {
    override fun onClick(view: View?) {
        // The title is resolved through the activity's resources when clicked, so it follows the
        // current locale.
        activity.showCommentDialog(ActionOptions.RB_CLOSE_APPROVE,action.serverId, activity.resources.getString(R.string.dialog_title_close_approve_action))
    }

}
