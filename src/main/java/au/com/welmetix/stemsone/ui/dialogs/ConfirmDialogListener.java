package au.com.welmetix.stemsone.ui.dialogs;

/**
 * Receives the button clicks of a ConfirmDialogFragment.
 */
public interface ConfirmDialogListener {

    /**
     * Called when the positive button on the dialog is pressed.
     *
     * @param action an arbitrary string denoting the action name.
     */
    void onPositiveButtonClicked(String action);

    /**
     * Called when the negative button on the dialog is pressed.
     *
     * @param action an arbitrary string denoting the action name.
     */
    void onNegativeButtonClicked(String action);
}
