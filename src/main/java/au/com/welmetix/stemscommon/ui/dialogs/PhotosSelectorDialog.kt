/*
 * Lets the user pick photos from the gallery or take one with the camera, and reports the outcome
 * to a listener. Each action starts its screen from this fragment, and onActivityResult tells the
 * two results apart by request code. The camera path keeps the file Uri it got in photoUri between
 * the tap and the result. The listener is held only weakly and must be set through setListener on
 * the instance.
 */
package au.com.welmetix.stemscommon.ui.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.providers.CameraProvider
import au.com.welmetix.stemscommon.ui.CommonBundleKeys
import au.com.welmetix.stemscommon.ui.activities.CommonRequestCodes
import au.com.welmetix.stemscommon.ui.activities.PhotoChooserActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.ref.WeakReference
import org.koin.android.ext.android.getKoin

/**
 * Bottom sheet that offers the gallery (PhotoChooserActivity, request 2503) or the camera
 * (CameraProvider, request 2504). It reports through PhotosSelectorDialogListener and dismisses
 * itself after any result.
 */
class PhotosSelectorDialog : BottomSheetDialogFragment() {

    /**
     * A weak reference: once the listener has been collected, results are dropped with no
     * callback.
     */
    private var listenerRef: WeakReference<PhotosSelectorDialogListener>? = null

    /**
     * Set by the camera action; read back when the camera returns.
     */
    private var photoUri: Uri? = null

    companion object {
        /**
         * Arguments start as an empty Bundle, and the returned instance is the one to pass to
         * setListener.
         */
        fun show(activity: AppCompatActivity): PhotosSelectorDialog {
            val dialog = PhotosSelectorDialog()
            dialog.arguments = Bundle()
            dialog.show(activity.supportFragmentManager, "au.com.welmetix.stemscommon.PhotosSelectorDialog")
            return dialog
        }
    }

    fun setListener(listener: PhotosSelectorDialogListener) {
        listenerRef = WeakReference(listener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_photo_select_from, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because of the safe call, a layout without this view leaves the action absent instead of
        // crashing.
        view.findViewById<View>(R.id.galleryActionLayout)?.setOnClickListener {
            PhotoChooserActivity.startFromFragment(this)
        }

        view.findViewById<View>(R.id.cameraActionLayout)?.setOnClickListener {
            // CameraProvider is looked up from Koin on each tap.
            val uri = getKoin().get<CameraProvider>().capture(this)
            // Uri.EMPTY means no file was created and the camera was not started.
            photoUri = if (uri == Uri.EMPTY) null else uri
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code, such as a cancel, skips both callbacks.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommonRequestCodes.CAMERA_REQUEST_CODE) {
                // The photo is added to the gallery only when a file was created; the listener is
                // still called, and gets a null Uri when there was none.
                photoUri?.let {
                    getKoin().get<CameraProvider>().addToGallery(it.toString())
                }
                listenerRef?.get()?.onPhotoCaptured(photoUri)
            } else if (requestCode == CommonRequestCodes.GALLERY_PHOTO_REQUEST_CODE) {
                // A gallery result without the paths extra calls no listener method, but the
                // dialog is still dismissed below.
                val paths = data?.getStringArrayListExtra(CommonBundleKeys.PHOTO_PATHS_KEY)
                if (paths != null) {
                    listenerRef?.get()?.onPhotosSelected(paths)
                }
            }
        }

        // Dismissed for every result, including cancel.
        dismiss()
    }
}
