/*
 * Shows one photo full screen, opened either with a single path or with a list plus an index,
 * optionally animating in from a shared image view. onCreate switches the window to no-title full
 * screen before inflating, resolves photoPath from the extras, then decodes a bitmap scaled to the
 * display, either from a file path or from a content URI depending on isFilesProvider. Tapping the
 * image slides the custom toolbar out of view or back. Confirming delete returns RESULT_OK with
 * the path under PHOTO_PATH_KEY, while back returns result code 7 with the path under
 * PHOTO_PATHS_KEY.
 */
package au.com.welmetix.stemsone.ui.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.welmetix.stemscommon.ui.views.TouchImageView;
import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogFragment;
import au.com.welmetix.stemsone.ui.dialogs.ConfirmDialogListener;
import au.com.welmetix.stemsone.utils.BitmapUtils;
import au.com.welmetix.stemsone.utils.Utils;

import java.util.ArrayList;

public class PhotoViewerActivity extends UserBaseActivity implements ConfirmDialogListener {

    /**
     * Index into the PHOTO_PATHS_KEY list that picks the single photo to display.
     */
    public static final String INITIAL_PHOTO_INTENT_EXTRA_KEY = "PhotoViewerActivity.initialPhoto";
    private String photoPath;

    private TouchImageView photoImageView;
    private RelativeLayout customToolbar;
    private ImageView backButton, deleteButton;

    private boolean isToolbarHidden = false;
    /**
     * True means photoPath is read as a file path; false means it is parsed as a content URI.
     */
    private boolean isFilesProvider = false;

    /**
     * Only the photo at initialPhotoIndex is displayed; the rest of the list is not paged through
     * here.
     */
    public static void show(AppCompatActivity activity, ArrayList<String> photoPaths, int initialPhotoIndex) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra(BundleKeys.PHOTO_PATHS_KEY, photoPaths);
        intent.putExtra(INITIAL_PHOTO_INTENT_EXTRA_KEY, initialPhotoIndex);

        activity.startActivityForResult(intent, ActivityRequestCodes.PHOTO_VIEWER_REQUEST_CODE);
    }

    public static void showWithTransition(AppCompatActivity activity, String photoPath, ImageView sharedImageView) {
        PhotoViewerActivity.showWithTransition(activity, photoPath, sharedImageView, false);
    }

    /**
     * The pair links sharedImageView to the transition name string so the framework can animate it
     * into the viewer's view that uses the same name.
     */
    public static void showWithTransition(AppCompatActivity activity, String photoPath, ImageView sharedImageView, boolean isFilesProvider) {
        Intent intent = new Intent(activity, PhotoViewerActivity.class);
        intent.putExtra(BundleKeys.PHOTO_PATH_KEY, photoPath);
        intent.putExtra(BundleKeys.IS_FILES_PROVIDER_KEY, isFilesProvider);

        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, Pair.create(sharedImageView, activity.getString(R.string.transition_name_photo_image)));
        activity.startActivityForResult(intent, ActivityRequestCodes.PHOTO_VIEWER_REQUEST_CODE, options.toBundle());
    }

    /**
     * Started from the fragment so the result goes to the fragment's onActivityResult rather than
     * the activity's.
     */
    public static void showWithTransition(Fragment fragment, String photoPath, ImageView sharedImageView, boolean isFilesProvider) {
        Intent intent = new Intent(fragment.getContext(), PhotoViewerActivity.class);
        intent.putExtra(BundleKeys.PHOTO_PATH_KEY, photoPath);
        intent.putExtra(BundleKeys.IS_FILES_PROVIDER_KEY, isFilesProvider);

        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(), Pair.create(sharedImageView, fragment.getString(R.string.transition_name_photo_image)));
        fragment.startActivityForResult(intent, ActivityRequestCodes.PHOTO_VIEWER_REQUEST_CODE, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content,
        // otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_viewer);

        // Intent data must be read first because setupViews decodes photoPath.
        getIntentData();
        getViews();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(BundleKeys.PHOTO_PATHS_KEY, photoPath);
        // finishAfterTransition plays the shared-element animation in reverse when the viewer was
        // opened with one.
        setResult(7, intent);
        finishAfterTransition();
    }

    private void getIntentData() {
        Intent intent = getIntent();

        if (intent != null) {
            photoPath = intent.getStringExtra(BundleKeys.PHOTO_PATH_KEY);
            // A single path takes precedence; otherwise the list is used, and a missing list or an
            // index outside 0..size-1 leaves photoPath null, so no bitmap is decoded.
            if (photoPath == null) {
                ArrayList<String> photoPaths = intent.getStringArrayListExtra(BundleKeys.PHOTO_PATHS_KEY);
                int initialPhotoIndex = intent.getIntExtra(INITIAL_PHOTO_INTENT_EXTRA_KEY, 0);
                if (photoPaths != null && initialPhotoIndex >= 0 && initialPhotoIndex < photoPaths.size()) {
                    photoPath = photoPaths.get(initialPhotoIndex);
                }
            }
            isFilesProvider = intent.getBooleanExtra(BundleKeys.IS_FILES_PROVIDER_KEY, false);
        }
    }

    private void getViews() {
        photoImageView = findViewById(R.id.photoImageView);
        customToolbar = findViewById(R.id.customToolbar);
        backButton = findViewById(R.id.backButton);
        deleteButton = findViewById(R.id.deleteButton);
    }

    private void setupViews() {
        final Context appContext = getApplicationContext();

        // The full display size is passed as the scale target for the decoded bitmap.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int displayWidth = metrics.widthPixels;
        final int displayHeight = metrics.heightPixels;

        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionBar();
            }
        });

        Bitmap bitmap;

        if (photoPath != null) {
            if (isFilesProvider) {
                bitmap = BitmapUtils.scale(photoPath, displayWidth, displayHeight, false);
                photoImageView.setImageBitmap(bitmap);
            } else {
                bitmap = BitmapUtils.scale(appContext, Uri.parse(photoPath), displayWidth, displayHeight, false);
                photoImageView.setImageBitmap(bitmap);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialogFragment.show(PhotoViewerActivity.this
                        , getString(R.string.hazard_confirm_delete_dialog_title)
                        , getString(R.string.hazard_confirm_delete_dialog_message)
                        , PhotoViewerActivity.this);
            }
        });
    }

    public void toggleActionBar() {
        // The height is measured at every toggle: hiding moves the toolbar up by its full height
        // and showing returns it to 0, e.g. with height 56 the first tap goes to -56 and the next
        // back to 0.
        int toolbarHeight = customToolbar.getMeasuredHeight();
        int yOffset = 0;

        if (!isToolbarHidden) {
            yOffset -= toolbarHeight;
        }

        isToolbarHidden = !isToolbarHidden;

        customToolbar.animate().translationY((float) yOffset).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    @Override
    public void onPositiveButtonClicked(String tag) {
        Intent intent = new Intent();
        intent.putExtra(BundleKeys.PHOTO_PATH_KEY, photoPath);
        setResult(AppCompatActivity.RESULT_OK, intent);
        // Cleared only after the path is copied into the result intent.
        photoPath = null;
        finish();
    }

    @Override
    public void onNegativeButtonClicked(String tag) {
        Utils.Log("PhotoViewerActivity.onNegativeButtonClicked called");
    }
}
