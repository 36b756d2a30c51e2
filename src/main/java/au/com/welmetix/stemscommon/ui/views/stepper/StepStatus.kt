/*
 * Integer constants for a step's state: inactive, active, or completed.
 */
package au.com.welmetix.stemscommon.ui.views.stepper

class StepStatus {
    companion object {
        const val INACTIVE = 0
        const val ACTIVE = 1
        const val COMPLETED = 2
    }
}
