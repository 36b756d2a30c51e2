/*
 * Lets a sticky-header decoration ask which rows are headers, which header covers an item, each
 * header's layout, and how to fill it.
 */
package au.com.welmetix.stemscommon.adapters

import android.view.View

interface StickHeaderItemDecorationListener {
    fun isHeader(itemPosition: Int): Boolean
    fun getHeaderPositionForItem(itemPos: Int): Int
    fun getHeaderLayout(headerPosition: Int): Int
    fun bindHeaderData(header: View?, itemPosition: Int)
}
