/*
 * Click listener that opens the activity's comment dialog with ActionOptions.RB_ACCEPT_SUGGESTED
 * for the bound action.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.View
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity

internal class MyActionsBindClickListener3(private val activity: MyActionsActivity, private val action: ActionDomain): View.OnClickListener {
    override fun onClick(view: View?) {
        // Reuses the accept dialog title, so only the option constant sets this click apart from
        // the plain accept listener.
        activity.showCommentDialog(ActionOptions.RB_ACCEPT_SUGGESTED,action.serverId, activity.resources.getString(R.string.dialog_title_accept_action))
    }
}
