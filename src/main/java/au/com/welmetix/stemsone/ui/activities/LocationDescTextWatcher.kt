package au.com.welmetix.stemsone.ui.activities

import android.text.Editable
import android.text.TextWatcher

/**
 * Copies the event form's location description into the shared event as it is typed.
 */
class LocationDescTextWatcher : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        EventFormEntryActivity.event?.locationDesc = s.toString()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
