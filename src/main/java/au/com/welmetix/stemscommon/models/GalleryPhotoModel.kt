/*
 * Gallery photo entry; toggleSelected flips its selection flag.
 */
package au.com.welmetix.stemscommon.models

data class GalleryPhotoModel(
    var path: String?,
    var dataPath: String?,
    var selected: Boolean
) {
    fun toggleSelected() {
        selected = !selected
    }
}
