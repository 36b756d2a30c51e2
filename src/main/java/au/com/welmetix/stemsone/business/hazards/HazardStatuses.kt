/*
 * Maps hazard status ids to checks and status display names to colour resources. The names come
 * from string resources through the supplied Context on each read, while the ids are fixed: 1 no
 * controls, 2 control pending, 3 controlled, 4 eliminated. The isX checks compare a hazard's
 * statusId and return false for a null hazard. getResourceColor instead works on a display name,
 * so it must receive text matching the current locale's strings.
 */
package au.com.welmetix.stemsone.business.hazards

import android.content.Context

import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.HazardDomain

class HazardStatuses(private val context: Context) {

    val eliminatedStatusName: String
        get() = context.getString(R.string.hazard_status_eliminated)

    val controlledStatusName: String
        get() = context.getString(R.string.hazard_status_controlled)

    val controlPendingStatusName: String
        get() = context.getString(R.string.hazard_status_control_pending)

    val noControlsStatusName: String
        get() = context.getString(R.string.hazard_status_no_controls)

    val controlledStatusId: Int
        get() {
            return 3
        }
    val controlPendingStatusId: Int
        get() {
            return 2
        }
    val eliminatedStatusId: Int
        get() {
            return ELIMINATED_STATUS_ID
        }
    val noControlsStatusId: Int
        get() = 1

    fun isEliminated(hazard: HazardDomain?): Boolean {
        return hazard != null && hazard.statusId == eliminatedStatusId
    }

    fun isControlled(hazard: HazardDomain?): Boolean {
        return hazard != null && hazard.statusId == controlledStatusId
    }

    fun isControlPending(hazard: HazardDomain?): Boolean {
        return hazard != null && hazard.statusId == controlPendingStatusId
    }

    fun isNoControls(hazard: HazardDomain?): Boolean {
        return hazard != null && hazard.statusId == noControlsStatusId
    }

    /**
     * Falls back to the no-controls colour for null, empty or unrecognised names; for example,
     * passing the controlled status string yields color_hazard_status_controlled, while any other
     * text yields the no-controls colour.
     */
    fun getResourceColor(status: String?): Int {

        var color = R.color.color_hazard_status_no_controls

        if (!(status == null || status.isEmpty())) {

            if (status == eliminatedStatusName) {
                color = R.color.color_hazard_status_eliminated
            } else if (status == controlPendingStatusName) {
                color = R.color.color_hazard_status_control_pending
            } else if (status == controlledStatusName) {
                color = R.color.color_hazard_status_controlled
            }
        }
        return color
    }

    companion object {
        const val ELIMINATED_STATUS_ID = 4
    }
}
