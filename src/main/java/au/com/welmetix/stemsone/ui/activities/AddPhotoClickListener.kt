package au.com.welmetix.stemsone.ui.activities

import android.net.Uri
import android.view.View
import au.com.welmetix.stemsone.views.PhotosSelectorDialog

/**
 * The event form's add-photo button: opens the photo selector (camera or gallery) and adds the
 * chosen photos to the event and the photo grid.
 */
class AddPhotoClickListener(private val activity: EventFormEntryActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = PhotosSelectorDialog.show(activity)
        dialog.setPhotoSelectedListener(object : PhotosSelectorDialog.OnPhotoSelectedListener {
            override fun onPhotoSelected(uri: Uri?) {
                if (uri != null) activity.displayPhotos(listOf(uri.toString()), true)
            }

            override fun onPhotosSelected(photoList: List<String>?) {
                activity.displayPhotos(photoList, true)
            }
        })
    }
}
