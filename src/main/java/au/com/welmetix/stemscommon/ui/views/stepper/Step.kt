package au.com.welmetix.stemscommon.ui.views.stepper

/**
 * One step drawn by StepperView: index orders the steps, text is its label and status is one of
 * the StepStatus codes.
 */
class Step(
    var index: Int,
    var text: String?,
    var status: Int = StepStatus.INACTIVE
)
