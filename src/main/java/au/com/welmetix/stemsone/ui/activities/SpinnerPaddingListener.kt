/*
 * Adds 10 pixels of bottom padding to a spinner's selected view, but only when the choice is past
 * the first entry.
 */
package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain

class SpinnerPaddingListener : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Position 0 is left untouched.
        if(position > 0) {
            // Any item past index 0 must be an AmountTypeDomain, otherwise this cast throws.
            val amountType = parent?.getItemAtPosition(position) as AmountTypeDomain
            (view as TextView?)?.setPadding(0, 0, 0, 10)
        }
    }

    /**
     * Clearing the selection changes nothing.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
