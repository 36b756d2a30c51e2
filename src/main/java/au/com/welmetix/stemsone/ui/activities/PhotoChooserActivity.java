/*
 * Lets the user pick photos from the device's MediaStore image collection and hands the chosen
 * file paths back to the caller. onCreate reads the single-select flag, sets up the toolbar and
 * grid sizing, then starts a background task that queries images newest first and drops rows with
 * no size, no path or an empty file on disk. When the task finishes, its list replaces the photos
 * field and becomes the adapter's data, so grid positions and list indexes line up. Taps flip
 * selection flags on the shared GalleryPhoto objects and refresh the count subtitle. The done menu
 * item returns the selected paths with RESULT_OK.
 */
package au.com.welmetix.stemsone.ui.activities;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import au.com.welmetix.stemscommon.logging.Log;
import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.intents.BundleKeys;
import au.com.welmetix.stemsone.ui.adapters.GalleryAdapter;
import au.com.welmetix.stemsone.utils.DisplayHelper;
import au.com.welmetix.stemsone.utils.Utils;
import au.com.welmetix.stemsone.views.gallery.GalleryPhoto;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoChooserActivity extends UserBaseActivity{

    private GalleryAdapter adapter;
    /**
     * Starts empty so the first setSubtitle call shows a count of 0 before loading ends;
     * populateGridView later replaces it wholesale, and the click handler and getSelectedPaths
     * read selection from whatever list it holds.
     */
    private List<GalleryPhoto> photos = new ArrayList<>();
    private GridView gridView;
    private TextView subtitleTextView;
    private int imageDimens;
    /**
     * Read from the "isSingleSelect" extra; show() adds no extras, so callers that go through
     * show() get multi-select.
     */
    private boolean isSingleSelect = false;

    /**
     * The chooser's result reaches the caller's onActivityResult under GALLERY_PHOTO_REQUEST_CODE.
     */
    public static void show(AppCompatActivity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), PhotoChooserActivity.class);
        activity.startActivityForResult(intent, ActivityRequestCodes.GALLERY_PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_chooser);

        // With no extras at all the flag keeps its false default.
        if (getIntent().getExtras() != null) {
            this.isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
        }

        // Views must be found before setup touches gridView and subtitleTextView, and setup must
        // run before the loader so imageDimens is set when populateGridView builds the adapter.
        getViews();
        setup();
        new PhotoLoaderTask().execute(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        Utils.Log("PhotoChooserActivity.onBackPressed");
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.photo_chooser_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.done_menu) {
            Intent intent = new Intent();
            // Copied into an ArrayList because putStringArrayListExtra takes that type; if nothing
            // is selected the caller still gets an empty list with RESULT_OK.
            intent.putStringArrayListExtra(BundleKeys.PHOTO_PATHS_KEY, new ArrayList<>(getSelectedPaths()));
            setResult(AppCompatActivity.RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getViews() {
        gridView = findViewById(R.id.gridView);
        subtitleTextView = findViewById(R.id.subtitleTextView);
    }

    private void setupActionBar() {
        AppBarLayout appBar = findViewById(R.id.appBarLayout);
        appBar.setOutlineProvider(null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_new_photos);
        }
    }

    private void setup() {
        setupActionBar();
        setSubtitle();

        // The helper returns both the square cell size and the column count; the size is kept in
        // imageDimens for the adapter built after loading.
        DisplayHelper.CalculatedDimen calculatedDimen = new DisplayHelper(getApplicationContext()).calculateSquaredListItemWidth(150, 2);
        imageDimens = calculatedDimen.getDimen();
        gridView.setNumColumns(calculatedDimen.getNumbOfCols());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter stays null until loading finishes, so taps made before then are
                // ignored.
                if (adapter != null) {
                    GalleryPhoto galleryPhoto = photos.get(position);

                    // Clearing every flag before the toggle means a tap in single-select mode
                    // always leaves exactly the tapped photo selected, even if it was already
                    // selected: cleared to false, then toggled back to true.
                    if (isSingleSelect) {
                        for (int i = 0; i < photos.size(); i++) {
                            photos.get(i).setSelected(false);
                        }
                    }

                    galleryPhoto.toggleSelected();
                    // Passing the same list back makes the adapter redraw with the changed flags.
                    adapter.setPhotos(photos);
                    setSubtitle();
                }
            }
        });
    }

    private void setSubtitle() {
        int selectedCount = 0;

        for (GalleryPhoto photo : photos) {
            if (photo.isSelected()) {
                selectedCount += 1;
            }
        }

        // For example, three selected photos give "3 " followed by the localized text.
        subtitleTextView.setText(String.format(Locale.getDefault(), "%d %s", selectedCount, getString(R.string.n_photos_selected)));
    }

    private void populateGridView(List<GalleryPhoto> galleryPhotos) {
        photos = galleryPhotos;
        adapter = new GalleryAdapter(PhotoChooserActivity.this, photos, this.imageDimens, isSingleSelect);
        gridView.setAdapter(adapter);
    }

    /**
     * Paths come out in list order, which is newest modified first from the loader query.
     */
    private List<String> getSelectedPaths() {
        List<String> selectedPhotoPaths = new ArrayList<>();

        for (GalleryPhoto photo : photos) {
            if (photo.isSelected()) {
                selectedPhotoPaths.add(photo.getPath());
            }
        }

        return selectedPhotoPaths;
    }

    /**
     * The MediaStore query runs off the main thread; onPostExecute then runs on the main thread,
     * where touching the grid is allowed.
     */
    private class PhotoLoaderTask extends AsyncTask<Context, Void, List<GalleryPhoto>> {

        @Override
        protected List<GalleryPhoto> doInBackground(Context... params) {
            List<GalleryPhoto> galleryPhotos = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
            String where = MediaStore.Images.Media.DATA + " IS NOT NULL";

            // Sorted by DATE_MODIFIED descending so the newest images fill the top of the grid.
            Cursor imagecursor = getContentResolver().query(uri,columns, where, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            if (imagecursor != null) {
                // Keep every image that has a size and a non-empty file on disk
                while (imagecursor.moveToNext()) {
                    // Stays 0 when the SIZE column is null, which makes the filter below drop that
                    // row.
                    Long size = 0l;
                    if (imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.SIZE)) != null) {
                        size = Long.valueOf(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                    }
                    // Builds a per-image content URI by appending the row's _ID to the collection
                    // URI, e.g. ID 42 gives the collection URI followed by "/42".
                    Uri uriToLoad = ContentUris.withAppendedId(uri, Long.parseLong(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    String path = "";
                    if (imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA)) != null) {
                        path = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }

                    Log.Companion.d("photo size = " + size);
                    // File.length() returns 0 for a missing file, so this also drops rows whose
                    // file no longer exists even though MediaStore still reports a size.
                    if (size != 0 && !path.isEmpty() && new File(path).length() != 0) {
                        galleryPhotos.add(GalleryPhoto.make(uriToLoad.toString(), path));
                    }
                }
                // The cursor should be freed up after use with close()
                imagecursor.close();
            }

            return galleryPhotos;
        }

        @Override
        protected void onPostExecute(List<GalleryPhoto> photos) {
            // The loaded list becomes the activity's photos list and the adapter's data in one
            // step.
            populateGridView(photos);
        }
    }
}
