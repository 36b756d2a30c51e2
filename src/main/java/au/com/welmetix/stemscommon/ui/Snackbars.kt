/*
 * Shows Material snackbars on a given view for a fixed 5000 ms. Info messages have no action. The
 * three error variants add an action labelled from button_text_dismiss that closes the bar early.
 * They take a string resource, raw text, or the generic short error description.
 */
package au.com.welmetix.stemscommon.ui

import android.view.View
import androidx.annotation.StringRes
import au.com.welmetix.stemscommon.R
import com.google.android.material.snackbar.Snackbar

class Snackbars {
    companion object {
        /**
         * Snackbar treats a positive duration as milliseconds, so each bar stays five seconds
         * unless the user dismisses it.
         */
        private const val DEFAULT_LENGTH = 5000

        fun info(container: View, message: String) {
            Snackbar
                .make(container, message, DEFAULT_LENGTH)
                .apply { show() }
        }

        fun error(container: View, @StringRes messageStringId: Int) {
            Snackbar
                .make(container, messageStringId, DEFAULT_LENGTH)
                .apply {
                    setAction(R.string.button_text_dismiss) { dismiss() }
                    show()
                }
        }

        fun error(container: View, error: String) {
            Snackbar
                .make(container, error, DEFAULT_LENGTH)
                .apply {
                    setAction(R.string.button_text_dismiss) { dismiss() }
                    show()
                }
        }

        fun genericError(container: View) {
            Snackbar
                .make(container, R.string.generic_error_description_short, DEFAULT_LENGTH)
                .apply {
                    setAction(R.string.button_text_dismiss) { dismiss() }
                    show()
                }
        }
    }
}
