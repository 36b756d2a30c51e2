package au.com.welmetix.stemscommon.ui.dialogs

import android.net.Uri

/**
 * Results of PhotosSelectorDialog: a photo taken with the camera (a Uri of the file's path), or
 * the file paths picked in PhotoChooserActivity.
 */
interface PhotosSelectorDialogListener {
    fun onPhotoCaptured(uri: Uri?)
    fun onPhotosSelected(paths: List<String>)
}
