/*
 * Runs the shared action process screen with the re-open option, whatever action it is given.
 */
package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.domain.entities.ActionDomain

/**
 * Re-opens a closed action (RB_REOPEN).
 */
class OpenActionActivity : ActionProcessActivity() {

    override fun option(action: ActionDomain): ActionOptions {
        return ActionOptions.RB_REOPEN
    }
}
