/*
 * A grid that finds a CalendarCell by row and column through the cell's tag format. For example,
 * row 2, column 5 looks up "0205", and the result is null if no child has that tag.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.content.Context
import android.util.AttributeSet
import android.widget.GridLayout
import au.com.welmetix.stemscommon.logging.Log
import java.util.Locale

class CalendarGrid(context: Context, attributeSet: AttributeSet) : GridLayout(context, attributeSet) {
    fun findCell(row: Int, column: Int) : CalendarCell? {
        val tagString = String.format(Locale.getDefault(), "%02d%02d", row, column)
        Log.d("CalendarGrid.findCell: tag = $tagString")
        return findViewWithTag(tagString)
    }
}
