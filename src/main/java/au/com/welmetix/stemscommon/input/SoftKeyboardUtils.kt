package au.com.welmetix.stemscommon.input

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class SoftKeyboardUtils {
    companion object {
        /**
         * Hides the soft keyboard shown for the given view's window; a null view does nothing.
         */
        fun hide(context: Context, view: View?) {
            if (view == null) {
                return
            }
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
