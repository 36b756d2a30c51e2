/*
 * Names three view holder kinds an adapter can tell apart: header, row and empty row.
 */
package au.com.welmetix.stemscommon.adapters

enum class ViewHolderTypes {
    HEADER, ROW, EMPTY_ROW
}
