/*
 * Copies the activity's event details into the damage and other-asset text fields and attaches the
 * asset spinner's selection listener, as a task the activity can schedule once its layout is in
 * place.
 */
package au.com.welmetix.stemsone.ui.activities

import au.com.welmetix.stemsone.R
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputEditText

internal class SetupViewsRunnable(val activity : EventGroupFormActivity) : Runnable {
    override fun run() {
        // These two lookups are not null-checked, so both fields must be in the current layout; a
        // null eventDetails leaves them empty.
        activity.findViewById<TextInputEditText>(R.id.howWasDamageInputControl).setText(activity.eventDetails?.damageSustained)
        activity.findViewById<TextInputEditText>(R.id.otherAssetInputControl).setText(activity.eventDetails?.otherAssetDescription)
        // Only the spinner lookup tolerates a missing view.
        activity.findViewById<SmartMaterialSpinner<*>>(R.id.assetSpinner)?.onItemSelectedListener = AssetSpinnerListener(this)
    }
}
