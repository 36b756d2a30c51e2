/*
 * Shows a confirmation dialog with a title, a message and two buttons, and reports which button
 * was pressed to an optional ConfirmDialogListener. The static show methods store the texts and an
 * action tag in the fragment's argument bundle, attach the listener directly, and show the
 * fragment through the activity's support fragment manager. When the dialog is built,
 * onCreateDialog reads the bundle into fields, and setupViews copies them into the inflated
 * layout. Each button then calls the listener with the action tag and dismisses the dialog.
 */
package au.com.welmetix.stemsone.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers;

import com.google.android.material.button.MaterialButton;

/**
 * A dialog with a title, a message and ok/cancel buttons.
 * <p/>
 * Use one of the static {@code show} methods to create and display it.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Bundle keys for the arguments; handleArguments must read with the same keys that show
     * writes.
     */
    private static final String ACTION_ARGS_KEY = "ConfirmDialogFragment.action";
    private static final String TITLE_ARGS_KEY = "ConfirmDialogFragment.title";
    private static final String MESSAGE_ARGS_KEY = "ConfirmDialogFragment.message";
    private static final String OK_BUTTON_TEXT_ARGS_KEY = "ConfirmDialogFragment.okButtonText";
    private static final String CANCEL_BUTTON_TEXT_ARGS_KEY = "ConfirmDialogFragment.cancelButtonText";

    /**
     * Listener that receives the button clicks
     */
    private ConfirmDialogListener listener;

    /**
     * Filled from the arguments in onCreateDialog before setupViews reads them; null when a value
     * was not supplied.
     */
    private String title;
    private String message;
    private String okButtonText;
    private String cancelButtonText;
    private String action;

    /* Factory methods */

    public static void show(AppCompatActivity activity, String title, String message) {
        show(activity, title, message, null);
    }

    /**
     * The listener is set on the instance and is not in the bundle, so an instance that the
     * framework recreates through the empty constructor has a null listener, and its buttons only
     * dismiss.
     */
    public static void show(AppCompatActivity activity, String title, String message, String okButtonText, String cancelButtonText, ConfirmDialogListener listener, String action) {

        // With no activity there is no fragment manager to show through, so nothing is shown.
        if (activity == null) {
            return;
        }

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setListener(listener);

        // Strings go into the arguments so they are still there when the framework recreates the
        // fragment; null values are stored as well and read back as null.
        Bundle args = new Bundle();
        args.putString(TITLE_ARGS_KEY, title);
        args.putString(MESSAGE_ARGS_KEY, message);
        args.putString(OK_BUTTON_TEXT_ARGS_KEY, okButtonText);
        args.putString(CANCEL_BUTTON_TEXT_ARGS_KEY, cancelButtonText);
        args.putString(ACTION_ARGS_KEY, action);
        dialog.setArguments(args);

        // All confirm dialogs share this tag in the fragment manager.
        dialog.show(activity.getSupportFragmentManager(), FragmentIdentifiers.CONFIRM_DIALOG);
    }

    /**
     * Passes null for both button texts, so the buttons keep the text from the layout, and null
     * for the action.
     */
    public static void show(AppCompatActivity activity, String title, String message, ConfirmDialogListener listener) {
       show(activity, title, message, null, null, listener, null);
    }

    public ConfirmDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Set the dialog listener.
     *
     * @param listener a ConfirmDialogListener implementation, or null
     */
    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Stays null if the fragment has no activity, and that null is what is returned.
        Dialog dialog = null;

        FragmentActivity activity = getActivity();

        // Runs before setupViews so the fields are filled when the views are populated.
        handleArguments(getArguments());

        if (activity != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.fragment_confirm_dialog, null);
            setupViews(dialogView);
            dialogBuilder.setView(dialogView);

            dialog = dialogBuilder.create();

            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the inflated layout's own background show
                // in place of the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }

        return dialog;
    }

    /**
     * Extract arguments into the fields.
     *
     * @param args a populated bundle
     */
    private void handleArguments(Bundle args) {
        if (args != null) {
            // A missing key gives null here as well, so the title view is set to empty text.
            title = args.getString(TITLE_ARGS_KEY, null);
            message = args.getString(MESSAGE_ARGS_KEY, null);
            okButtonText = args.getString(OK_BUTTON_TEXT_ARGS_KEY, null);
            cancelButtonText = args.getString(CANCEL_BUTTON_TEXT_ARGS_KEY, null);
            action = args.getString(ACTION_ARGS_KEY, null);
        }
    }

    /**
     * Populate views with values
     *
     * @param dialogView the dialog view (layout) to set the values into
     */
    private void setupViews(View dialogView) {

        // Set the title
        TextView tv = dialogView.findViewById(R.id.titleTextView);
        tv.setText(title);

        // Set the message
        tv = dialogView.findViewById(R.id.msgTextView);
        tv.setText(message);

        // Set the 'ok' button - if supplied
        if (okButtonText != null) {
            // Without a supplied text, the button keeps whatever text the layout gives it.
            MaterialButton okBtn = dialogView.findViewById(R.id.okButton);
            okBtn.setText(okButtonText);
        }

        // Create a listener for the ok button
        dialogView.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The action string is passed back unchanged, so one listener can tell several
                    // dialogs apart; it is null when show was not given one.
                    listener.onPositiveButtonClicked(action);
                }
                // The dialog is dismissed even when there is no listener.
                dismiss();
            }
        });

        // Set the 'cancel' button - if supplied
        if (cancelButtonText != null) {
            MaterialButton cancelBtn = dialogView.findViewById(R.id.cancelButton);
            cancelBtn.setText(cancelButtonText);
        }

        // Create a listener for the cancel button
        dialogView.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel reports the same action tag through the negative callback.
                    listener.onNegativeButtonClicked(action);
                }
                dismiss();
            }
        });
    }


}
