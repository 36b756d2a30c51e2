/*
 * Shows a two-button confirmation popup built as a DialogFragment. The companion show puts the
 * title and body text into the fragment arguments. onCreateDialog then inflates the layout and
 * wires the buttons. Each button reports to a weakly held listener and then closes the dialog, and
 * callers attach that listener to the returned instance with setListener.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import au.com.welmetix.stemscommon.R
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference

class ConfirmDialog : DialogFragment() {

    private var rootView: View? = null
    /**
     * Held weakly, so the dialog does not keep its listener alive. If nothing else references the
     * listener, taps still close the dialog but report nothing. The listener is not kept in
     * instance state, so a recreated dialog reports nothing until setListener is called again.
     */
    private var listenerRef: WeakReference<ConfirmDialogListener>? = null

    companion object {
        private const val TITLE_ARGS_KEY = "ConfirmDialog.title"
        private const val CONTENT_ARGS_KEY = "ConfirmDialog.content"

        /**
         * Returns null and shows nothing when activity is null. Otherwise the dialog is already
         * committed under identifier, so setListener must be called on the returned instance
         * afterwards.
         */
        fun show(activity: AppCompatActivity?, title: String, content: String, identifier:String) : ConfirmDialog?
        {
            if (activity == null) return null
            val bundle = Bundle().apply {
                putString(TITLE_ARGS_KEY, title)
                putString(CONTENT_ARGS_KEY, content)
            }
            val dialog = ConfirmDialog()
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager, identifier)
            return dialog
        }
    }

    fun setListener(listener: ConfirmDialogListener) {
        listenerRef = WeakReference(listener)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        rootView = activity!!.layoutInflater.inflate(R.layout.fragment_dialog_confirm, null)
        setupViews(rootView!!)
        val dialog = builder.setView(rootView)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    private fun setupViews(rootView: View) {
        // Missing arguments give empty text rather than null.
        val title = arguments?.getString(TITLE_ARGS_KEY, "")?:""
        val content = arguments?.getString(CONTENT_ARGS_KEY,"")?:""
        rootView.findViewById<TextView>(R.id.titleTextView).text = title
        rootView.findViewById<TextView>(R.id.contentTextView).text = content
        // OK tells the listener first and then dismisses. Cancel below calls cancel() instead,
        // which runs the dialog's cancel handling before it is dismissed.
        rootView.findViewById<MaterialButton>(R.id.okButton).setOnClickListener {
            listenerRef?.get()?.onConfirmDialogOkClicked()
            dialog?.dismiss()
        }
        rootView.findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            listenerRef?.get()?.onConfirmDialogCancelClicked()
            dialog?.cancel()
        }
    }
}
