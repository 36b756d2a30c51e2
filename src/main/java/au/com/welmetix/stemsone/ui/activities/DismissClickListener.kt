package au.com.welmetix.stemsone.ui.activities

import android.app.Dialog
import android.view.View

// click listener that dismisses the given dialog
internal class DismissClickListener internal constructor(private val dialog: Dialog) : View.OnClickListener {

    /**
     * The clicked view is ignored; any click dismisses the dialog.
     */
    override fun onClick(view: View) {

        dialog.dismiss()

    }

}
