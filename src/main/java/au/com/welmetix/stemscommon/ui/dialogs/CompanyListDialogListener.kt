/*
 * Callback invoked after the selected company context has been set successfully.
 */
package au.com.welmetix.stemscommon.ui.dialogs

interface CompanyListDialogListener {
    fun onCompanyChanged()
}
