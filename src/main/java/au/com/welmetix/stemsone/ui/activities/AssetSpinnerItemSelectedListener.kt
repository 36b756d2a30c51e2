/*
 * Copies the id of the asset picked in a spinner into the activity's event details. Position 0 is
 * skipped, so choosing it keeps any earlier assetId.
 */
package au.com.welmetix.stemsone.ui.activities

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import au.com.welmetix.stemsone.domain.entities.AssetDomain

class AssetSpinnerItemSelectedListener(private val activity: EventGroupFormActivity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {

        if (position > 0) {
            // The cast requires the adapter's items to be AssetDomain.
            val asset = parentView?.getItemAtPosition(position) as AssetDomain

            // add bottom padding to the text displayed
            (selectedItemView as TextView?)?.setPadding(0,0,0,10)
            activity.eventDetails?.assetId = asset.id
        }

    }

    override fun onNothingSelected(parentView: AdapterView<*>?) { }
}
