/*
 * Turns an HTML string into a styled Spanned, using the flag-taking fromHtml on Android N and
 * later.
 */
package au.com.welmetix.stemscommon.extensions

import android.os.Build
import android.text.Html
import android.text.Spanned

@Suppress("DEPRECATION")
fun String.toHtml(): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(this)
}
