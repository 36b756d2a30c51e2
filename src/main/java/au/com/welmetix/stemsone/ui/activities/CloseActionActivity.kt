package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain

/**
 * Closes an action: the one it is raised against asks for the close (RA_CLOSE), its raiser closes
 * it outright (RB_CLOSE).
 */
class CloseActionActivity : ActionProcessActivity() {

    override fun option(action: ActionDomain): ActionOptions {
        return if (isRaisedAgainstSide(action)) ActionOptions.RA_CLOSE else ActionOptions.RB_CLOSE
    }
}
