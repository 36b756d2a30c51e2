/*
 * Callbacks for ConfirmDialog, one for each of its two buttons.
 */
package au.com.welmetix.stemscommon.ui.dialogs

interface ConfirmDialogListener {
    fun onConfirmDialogOkClicked()
    fun onConfirmDialogCancelClicked()
}
