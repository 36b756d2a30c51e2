/*
 * A checkable calendar cell whose row and column come from layout attributes, both defaulting to
 * 1. Its tag encodes the position so that CalendarGrid can find the cell by row and column.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.logging.Log
import java.util.Locale

class CalendarCell : CheckedTextView {

    var row : Int = 1 ; private set
    var column : Int = 1 ; private set
    var date : Long = -1

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        init(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet) {
        // The attributes are read inside try so the TypedArray is recycled even if reading throws.
        val attributes = context.theme.obtainStyledAttributes(attributeSet, R.styleable.CalendarCell, 0, 0)
        try {
            row = attributes.getInt(R.styleable.CalendarCell_row, 1)
            column = attributes.getInt(R.styleable.CalendarCell_column, 1)
            // The tag is two zero-padded numbers, so row 3, column 12 gives "0312". It must match
            // the format used in CalendarGrid.findCell.
            tag = String.format(Locale.getDefault(), "%02d%02d", row, column)

            Log.d("CalendarCell.init: tag = $tag")
        } finally {
            attributes.recycle()
        }
    }
}
