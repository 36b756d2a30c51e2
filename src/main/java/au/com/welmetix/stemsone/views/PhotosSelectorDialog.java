/*
 * A bottom sheet offering two ways to get photos: a camera capture into a new private file, or a
 * pick through PhotoChooserActivity in single- or multi-select mode. Each action starts an
 * activity for result from this fragment, and onActivityResult passes the outcome to the
 * registered listener, one Uri for the camera or a list of path strings for the gallery, then
 * dismisses the sheet. The camera file's path and Uri are saved in instance state so a recreated
 * fragment can still report the capture. The listener is not saved and must be set again through
 * restoreInstance.
 */
package au.com.welmetix.stemsone.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.files.FileManager;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.ui.activities.ActivityRequestCodes;
import au.com.welmetix.stemsone.ui.activities.PhotoChooserActivity;
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers;
import au.com.welmetix.stemsone.utils.Utils;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotosSelectorDialog extends BottomSheetDialogFragment {

    /**
     * Creates simple action menu to select from camera or gallery
     * @param activity An AppCompatActivity instance
     */
    public static PhotosSelectorDialog show(@NonNull AppCompatActivity activity) {
        // Returns null instead of showing when there is no activity, so callers must allow for a
        // null result.
        if (activity == null) {
            return null;
        }
        PhotosSelectorDialog fragment = new PhotosSelectorDialog();
        // An empty arguments bundle means onCreateView reads the single-select default of false.
        fragment.setArguments(new Bundle());
        fragment.show(activity.getSupportFragmentManager(), FragmentIdentifiers.PHOTO_ACTION);
        return fragment;
    }

    /**
     * Creates simple action menu to select from camera or gallery
     * @param activity An AppCompatActivity instance
     */
    public static PhotosSelectorDialog show(@NonNull AppCompatActivity activity, boolean isSingleSelect) {
        if (activity == null) {
            return null;
        }
        PhotosSelectorDialog fragment = new PhotosSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingleSelect", isSingleSelect);

        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), FragmentIdentifiers.PHOTO_ACTION);
        return fragment;
    }

    private String photoPath;
    private Uri photoUri;
    /**
     * Static, so it holds the value from the most recently created dialog and is shared by every
     * instance; the gallery click passes it on to PhotoChooserActivity.
     */
    public static boolean isSingleSelect = false;

    private FileManager fileManager;

    // Callbacks
    private OnPhotoSelectedListener photoSelectedListener;

    /**
     * Set listener for when a photo is selected from camera or gallery
     * @param listener Class implementing selection callback
     */
    public void setPhotoSelectedListener(OnPhotoSelectedListener listener) {
        photoSelectedListener = listener;
    }

    // Lifecycle callbacks

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fileManager = new FileManager(getContext());

        // Restores the camera file recorded before a recreation, because the capture result may
        // arrive at a new instance.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PhotosSelectorDialog.photoPath");
            photoUri = savedInstanceState.getParcelable("PhotosSelectorDialog.photoUri");
        }

        if (getArguments() != null) {
            isSingleSelect = getArguments().getBoolean("isSingleSelect", false);
        }
        return inflater.inflate(R.layout.fragment_dialog_photo_select_from, container);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PhotosSelectorDialog.photoPath", photoPath);
        outState.putParcelable("PhotosSelectorDialog.photoUri", photoUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a context nothing is reported and the sheet is left open.
        if (getContext() == null) {
            return;
        }

        Utils.Log("PhotosSelectorDialog.onActivityResult called");
        Utils.Log("PhotosSelectorDialog.onActivityResult: requestCode = %d", requestCode);

        if (resultCode == Activity.RESULT_OK) {
            Utils.Log("PhotosSelectorDialog.onActivityResult: RESULT_OK");
            // The camera writes to the Uri passed as EXTRA_OUTPUT, so the result intent is not
            // read; the stored path and Uri are used instead.
            if (requestCode == ActivityRequestCodes.CAMERA_REQUEST_CODE) {
                if (photoUri != null && photoPath != null) {
                    Utils.Log("PhotosSelectorDialog.onActivityResult: photoPath = %s", photoPath);
                    Utils.Log("PhotosSelectorDialog.onActivityResult: photoUri = %s", photoUri);
                    // The gallery helper is given the path on disk, while the listener receives
                    // the content Uri.
                    fileManager.addPhotoToGallery(photoPath);
                    if (photoSelectedListener != null) {
                        photoSelectedListener.onPhotoSelected(photoUri);
                    }
                }
            } else if (requestCode == ActivityRequestCodes.GALLERY_PHOTO_REQUEST_CODE) {
                // The chooser must return the paths under PHOTO_PATHS_KEY; without them the
                // listener is not called.
                ArrayList<String> paths = data.getStringArrayListExtra(BundleKeys.PHOTO_PATHS_KEY);
                if (paths != null) {
                    Utils.Log("PhotosSelectorDialog.onActivityResult: paths = %s", paths);
                    if (photoSelectedListener != null) {
                        photoSelectedListener.onPhotosSelected(paths);
                    }
                }
            }
        }

        // Reached on success, on cancel and for unknown request codes alike, so any result closes
        // the sheet.
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();
        if (context == null) {
            return;
        }

        LinearLayout galleryAction = view.findViewById(R.id.galleryActionLayout);
        galleryAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PhotoChooserActivity.class);
                intent.putExtra("isSingleSelect", isSingleSelect);
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                PhotosSelectorDialog.this.startActivityForResult(intent, ActivityRequestCodes.GALLERY_PHOTO_REQUEST_CODE);
            }
        });

        LinearLayout cameraAction = view.findViewById(R.id.cameraActionLayout);
        cameraAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without a camera app nothing happens and the sheet stays open.
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // Also sets photoPath as a side effect; on failure photoFile stays null
                        // and no camera is launched.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Utils.LogError(ex);
                    }
                    Utils.Log("PhotosSelectorDialog.cameraClicked: photoPath = %s", photoPath);
                    if (photoFile != null) {
                        // The authority must match a FileProvider declared with the package name
                        // plus .fileprovider, or this call throws.
                        photoUri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider",
                                photoFile);
                        Utils.Log("PhotosSelectorDialog.cameraClicked: photoURI = %s", photoUri);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        PhotosSelectorDialog.this.startActivityForResult(takePictureIntent, ActivityRequestCodes.CAMERA_REQUEST_CODE);
                    }
                }
            }
        });
    }

    // Public methods

    public static void restoreInstance(AppCompatActivity activity, OnPhotoSelectedListener listener) {
        // A null listener does nothing; otherwise the dialog that the fragment manager kept under
        // its tag gets back the listener lost in recreation.
        if (listener != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FragmentIdentifiers.PHOTO_ACTION);
            if (fragment instanceof PhotosSelectorDialog) {
                ((PhotosSelectorDialog)fragment).setPhotoSelectedListener(listener);
            }
        }
    }

    // Private methods

    private File createImageFile() throws IOException {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp prefix plus the unique suffix added by createTempFile keeps two captures
        // in the same second from sharing a file.
        String imageFileName = timeStamp + "_";
        // The file sits in the app's private files directory, which is why a FileProvider Uri is
        // needed for the camera app to write to it.
        File imageFile = File.createTempFile(
                imageFileName,
                ".jpg",
                context.getFilesDir()
        );
        // Saved here so onActivityResult and instance state can reach the file after the camera
        // returns.
        photoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    // Callbacks interface

    public interface OnPhotoSelectedListener {
        /**
         * Camera result: the content Uri of the captured file.
         */
        void onPhotoSelected(Uri uri);
        /**
         * Gallery result: the path strings returned by the chooser.
         */
        void onPhotosSelected(java.util.List<String> photoList);
    }
}
