/*
 * Data holder pairing an optional place id with styled primary and full text.
 */
package au.com.welmetix.stemscommon.location

import android.text.SpannableString

data class MapPlace(var id: String?, var primaryText: SpannableString, var fullText: SpannableString)
