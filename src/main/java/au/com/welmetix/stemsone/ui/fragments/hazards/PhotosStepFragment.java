/*
 * Shows the hazard's photos as square thumbnails in a flex layout, adds new ones chosen through a
 * selector dialog, and removes one after a long-press confirmation or when the photo viewer
 * returns its path. The hazard's photo list and the thumbnails are kept in the same order, with
 * the add button as the last child of the flex layout, so a list index also serves as a view
 * index. deletingPhotoIdx holds the photo chosen for removal across the confirm dialog and the
 * viewer round trip, and is saved with the hazard in the instance state. Thumbnails are shown only
 * once camera and storage permissions are granted; otherwise a notice with an allow button takes
 * their place.
 */
package au.com.welmetix.stemsone.ui.fragments.hazards;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.business.permissions.PermissionCheckResult;
import au.com.welmetix.stemsone.business.permissions.PermissionsHelper;
import au.com.welmetix.stemsone.domain.entities.HazardDomain;
import au.com.welmetix.stemsone.domain.entities.HazardPhotoDomain;
import au.com.welmetix.stemsone.services.BitmapWorkerTask;
import au.com.welmetix.stemsone.ui.activities.ActivityRequestCodes;
import au.com.welmetix.stemsone.ui.activities.HazardFormActivity;
import au.com.welmetix.stemsone.ui.activities.PhotoViewerActivity;
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment;
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener;
import au.com.welmetix.stemsone.ui.fragments.FragmentIdentifiers;
import au.com.welmetix.stemsone.utils.DisplayHelper;
import au.com.welmetix.stemsone.utils.Utils;
import au.com.welmetix.stemsone.utils.VibrationUtils;
import au.com.welmetix.stemsone.views.PhotosSelectorDialog;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class PhotosStepFragment extends HazardStepFragment implements ConfirmDialogListener {

    private View rootLayout;
    private Context context;
    private AppCompatActivity activity;

    private DisplayHelper.CalculatedDimen calculatedPhotosDimen;

    private PermissionCheckResult permissionCheckResult;
    private LinearLayout photosPermNotice;
    private FlexboxLayout photosFlexLayout;
    private ImageButton addPhotoButton;

    /**
     * Index into the hazard's photo list of the photo waiting to be removed, with -1 meaning none;
     * set by a long press or a viewer result, and cleared by removePhoto or the negative dialog
     * button.
     */
    private int deletingPhotoIdx = -1;

    /**
     * Opens the full-screen viewer with a shared transition from the tapped thumbnail, whose tag
     * holds the path set in displayPhotos.
     */
    private View.OnClickListener onPhotoClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ensureActivity();

            String photoPath = v.getTag().toString();

            PhotoViewerActivity.showWithTransition(PhotosStepFragment.this, photoPath, (ImageView) v, false);
        }
    };

    public static PhotosStepFragment newInstance() {
        PhotosStepFragment fragment = new PhotosStepFragment();
        return fragment;
    }

    public PhotosStepFragment() {
        super(FragmentIdentifiers.HAZARD_PHOTOS_STEP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.fragment_hazard_photos_step, container,false);
        context = getContext();

        // getViews must run before restoreInstanceState, because reloadPhotos needs the flex
        // layout and the computed thumbnail size; with no context the bare inflated layout is
        // returned.
        if(context != null) {
            getViews();
            restoreInstanceState(savedInstanceState);
            setupViews();
        }

        return rootLayout;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The hazard is parcelled so photos added in this step survive recreation;
        // restoreInstanceState reads both keys back.
        outState.putParcelable(BundleKeys.HAZARD_KEY, getHazard());
        outState.putInt(BundleKeys.DELETING_PHOTO_INDEX_KEY, deletingPhotoIdx);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The viewer may hand back a photo path; the photo whose local path matches is removed.
        if(requestCode == ActivityRequestCodes.PHOTO_VIEWER_REQUEST_CODE && data != null) {

            String photoPathViewed = data.getStringExtra(BundleKeys.PHOTO_PATH_KEY);

            if(!TextUtils.isEmpty(photoPathViewed)) {

                // If several photos share the path, the last match sets the index.
                for (int i = 0; i < getHazard().getPhotos().size(); i++) {
                    HazardPhotoDomain photo = getHazard().getPhotos().get(i);
                    if (photo.getLocalPath().equals(photoPathViewed)) {
                        deletingPhotoIdx = i;
                    }
                }
            }

            // When no path matched, deletingPhotoIdx keeps whatever value it already had.
            if(deletingPhotoIdx > -1) {
                removePhoto();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == ActivityRequestCodes.NEW_HAZARD_PERMISSIONS_REQUEST_CODE) {
            Utils.Log("PhotosStepFragment.onRequestPermissionResult: grantResults.length = %d", grantResults.length);
            if (grantResults.length > 0) {
                    // Both the camera and the storage results must be granted; the location result
                    // requested with them is not checked here.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    photosPermNotice.setVisibility(View.GONE);
                    photosFlexLayout.setVisibility(View.VISIBLE);
                    reloadPhotos();
                } else {
                    photosPermNotice.setVisibility(View.VISIBLE);
                    photosFlexLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(String tag) {
        // Confirms the delete started by a long press; removePhoto uses the stored index.
        removePhoto();
    }

    @Override
    public void onNegativeButtonClicked(String tag) {
        deletingPhotoIdx = -1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // After recreation the confirm dialog can still be on screen, so the new fragment instance
        // is reattached as its listener to receive the button clicks.
        FragmentManager fm = getFragmentManager();

        if(fm != null) {
            Fragment confirmDialogFragment = fm.findFragmentByTag(FragmentIdentifiers.CONFIRM_DIALOG);

            if (confirmDialogFragment instanceof ConfirmDialogFragment) {
                ((ConfirmDialogFragment) confirmDialogFragment).setListener(this);
            }
        }
    }

    @Override
    public boolean validate() {
        // The photos step never blocks progress, even with zero photos.
        return true;
    }

    private void restoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            HazardDomain savedHazard = savedInstanceState.getParcelable(BundleKeys.HAZARD_KEY);
            // Restoring the pending index lets a confirm dialog still open after recreation remove
            // the intended photo.
            deletingPhotoIdx = savedInstanceState.getInt(BundleKeys.DELETING_PHOTO_INDEX_KEY, -1);

            if (savedHazard != null) {
                setHazard(savedHazard);
                // Thumbnails are rebuilt here, and setupViews may rebuild them again after its
                // permission check.
                reloadPhotos();
            }
        }
    }

    private void getViews() {

        // The helper derives a square size and the spacing between items from these arguments; the
        // add button and every thumbnail use the same values, so they line up.
        calculatedPhotosDimen = new DisplayHelper(context)
                .calculateSquaredListItemWidth(100.0F, 2, R.dimen.activity_spacing);

        photosPermNotice = (LinearLayout) rootLayout.findViewById(R.id.ll_phot_step_perm_notice);
        photosFlexLayout = (FlexboxLayout) rootLayout.findViewById(R.id.fl_photo_step_flex_layout);
        addPhotoButton = (ImageButton) rootLayout.findViewById(R.id.ib_hz_photos_step_btn_add_photo);
    }

    private void setupViews() {

        int dimen = calculatedPhotosDimen.getDimen();
        int spacing = calculatedPhotosDimen.getSpacingBetween();

        // activity must be set before checkPermissions and the add button handler use it.
        ensureActivity();
        checkPermissions();
        addPhotoButton.requestLayout();

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector reports either several paths or one Uri; both routes go through
                // displayPhotos with addToList true, which also appends them to the hazard.
                PhotosSelectorDialog dialog = PhotosSelectorDialog.show(activity);

                dialog.setPhotoSelectedListener(new PhotosSelectorDialog.OnPhotoSelectedListener() {
                    @Override
                    public void onPhotosSelected(List<String> photoPaths) {

                        displayPhotos(photoPaths, true);
                    }

                    @Override
                    public void onPhotoSelected(Uri photoUri) {

                        if(photoUri != null) {

                            List<String> photoPaths = new ArrayList<>();
                            // The Uri is kept as a string, and its "content:" prefix later changes
                            // the last argument passed to BitmapWorkerTask.
                            photoPaths.add(photoUri.toString());

                            displayPhotos(photoPaths, true);
                        }
                    }
                });
            }
        });

        MaterialButton permBtn = (MaterialButton) rootLayout.findViewById(R.id.mb_hz_photo_perm_notice_btn_allow);
        permBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The allow button also asks for fine location; the answer arrives in
                // onRequestPermissionsResult.
                requestPermissions();
            }
        });

        // The add button is sized like a thumbnail, with top and left margins equal to the
        // spacing.
        ViewGroup.MarginLayoutParams addPhotoLayoutParams = (ViewGroup.MarginLayoutParams) addPhotoButton.getLayoutParams();
        addPhotoLayoutParams.width = dimen;
        addPhotoLayoutParams.height = dimen;
        addPhotoLayoutParams.setMargins(spacing, spacing, 0, 0);

        // Sets the initial visibility from the check done in checkPermissions.
        if(permissionCheckResult.hasBeenGranted(Manifest.permission.CAMERA)
                && permissionCheckResult.hasBeenGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            photosFlexLayout.setVisibility(View.VISIBLE);
            photosPermNotice.setVisibility(View.GONE);
            reloadPhotos();
        } else {
            photosFlexLayout.setVisibility(View.GONE);
            photosPermNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one thumbnail per path and inserts each before the add button; with addToList it also
     * appends a new HazardPhotoDomain, so the list and the views stay in order. A null list does
     * nothing.
     */
    private void displayPhotos(List<String> photoPaths, boolean addToList) {

        final Context context = getContext();

        if(context == null) {
            return;
        }

        int dimen = calculatedPhotosDimen.getDimen();
        int spacing = calculatedPhotosDimen.getSpacingBetween();

        if(photoPaths != null) {

            for(String photoPath : photoPaths) {

                if(addToList) {
                    HazardPhotoDomain photo = new HazardPhotoDomain();
                    photo.setLocalPath(photoPath);
                    getHazard().getPhotos().add(photo);
                }

                ImageView imageView = new ImageView(context);

                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(dimen, dimen);
                layoutParams.setMargins(spacing, spacing, 0, 0);

                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(onPhotoClicked);
                imageView.setTag(photoPath);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // A long press finds the photo by its tag path, vibrates, and asks for
                        // confirmation with this fragment as the listener.
                        FragmentActivity activity = PhotosStepFragment.this.getActivity();

                        if(activity instanceof AppCompatActivity) {

                            String photoPath = v.getTag().toString();

                            if (!TextUtils.isEmpty(photoPath)) {

                                for (int i = 0; i < getHazard().getPhotos().size(); i++) {
                                    HazardPhotoDomain photo = getHazard().getPhotos().get(i);
                                    if (photo.getLocalPath().equals(photoPath)) {
                                        deletingPhotoIdx = i;
                                    }
                                }

                                // Removal happens only after the user confirms, through
                                // onPositiveButtonClicked.
                                if (deletingPhotoIdx > -1) {
                                    VibrationUtils.shortVibrate(context);
                                    ConfirmDialogFragment.show((AppCompatActivity) activity, getString(R.string.hazard_confirm_delete_dialog_title), getString(R.string.hazard_confirm_delete_dialog_message), PhotosStepFragment.this);
                                }
                            }
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also open the viewer.
                        return true;
                    }
                });

                if(photoPath != null && !photoPath.isEmpty()) {

                    // The bitmap is decoded at dimen by dimen on the shared thread pool, so
                    // several thumbnails can load in parallel off the main thread.
                    BitmapWorkerTask.BitmapWorkerTaskParam param = BitmapWorkerTask.BitmapWorkerTaskParam.make(context, photoPath, dimen, dimen, false, !photoPath.startsWith("content:"));
                    new BitmapWorkerTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);

                    final int childCount = photosFlexLayout.getChildCount();
                    // Inserting at childCount - 1 keeps the add button last; with only the button
                    // present, count 1 gives position 0.
                    photosFlexLayout.addView(imageView, childCount - 1);
                }
            }
        }
    }

    private void checkPermissions() {
        // Only camera and storage are checked; the result drives the visibility choice in
        // setupViews.
        permissionCheckResult = PermissionsHelper.checkPermissions(
                activity,
                ActivityRequestCodes.PHOTOS_PERMISSION_REQUEST_CODE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
    }

    /**
     * Caches the host only when it is an AppCompatActivity; otherwise activity stays null.
     */
    private void ensureActivity() {

        if(activity == null) {
            FragmentActivity a = getActivity();
            if(a instanceof AppCompatActivity) {
                activity = (AppCompatActivity) a;
            }
        }
    }

    private void reloadPhotos() {

        // Removing index 0 repeatedly clears every thumbnail and leaves the add button; with 4
        // children, 3 removals happen.
        int childCount = photosFlexLayout.getChildCount() - 1;// Minus one, because of the 'Add' button

        for(int i = 0; i < childCount; i++) {
            photosFlexLayout.removeViewAt(0);
        }

        List<String> photos = new ArrayList<String>();

        for(HazardPhotoDomain photo : getHazard().getPhotos()) {
            photos.add(photo.getLocalPath());
        }

        // false stops the rebuilt thumbnails from adding duplicate entries to the hazard's photo
        // list.
        displayPhotos(photos, false);
    }

    private void requestPermissions() {
        PermissionsHelper.requestPermissionsFromFragment(
                this,
                ActivityRequestCodes.NEW_HAZARD_PERMISSIONS_REQUEST_CODE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        );
    }

    /**
     * The view, the host's copy and the list entry are removed at the same index; the host is told
     * first because the photo id is read from the list entry before it is removed.
     */
    private void removePhoto() {

        if(deletingPhotoIdx > -1) {
            photosFlexLayout.removeViewAt(deletingPhotoIdx);

            // The host is cast to HazardFormActivity so the photo can be deleted there by its id.
            if(getActivity() != null) {
                ((HazardFormActivity) getActivity()).deletePhoto(getHazard().getPhotos().get(deletingPhotoIdx).getId());
            }

            getHazard().getPhotos().remove(deletingPhotoIdx);
            deletingPhotoIdx = -1;
        }
    }
}
