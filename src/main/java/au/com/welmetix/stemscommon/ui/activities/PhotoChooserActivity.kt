/*
 * Lets the user pick photos from a grid and returns their file paths to the caller. onCreate
 * creates the provider, sizes the grid, and loads photos on an IO thread. When the photos arrive
 * they fill the shared photos list and the adapter is built. Each tap toggles one photo's selected
 * flag, resends the list to the adapter, and recounts the subtitle. The Done menu item finishes
 * with RESULT_OK and the selected paths under PHOTO_PATHS_KEY.
 */
package au.com.welmetix.stemscommon.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.adapters.GalleryAdapter
import au.com.welmetix.stemscommon.graphics.DisplayHelper
import au.com.welmetix.stemscommon.models.GalleryPhotoModel
import au.com.welmetix.stemscommon.providers.GalleryPhotosProvider
import au.com.welmetix.stemscommon.ui.CommonBundleKeys
import com.google.android.material.appbar.AppBarLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PhotoChooserActivity : CommonActivity() {

    /**
     * The one list that taps toggle, the subtitle counts and the result reads; loadPhotos only
     * appends to it.
     */
    private var photos: MutableList<GalleryPhotoModel> = mutableListOf()
    /**
     * Assigned only when the photos arrive, which is why the click handler checks isInitialized.
     */
    internal lateinit var adapter: GalleryAdapter
    /**
     * Tile side passed to the adapter; it is set in setupViews, which runs before loadPhotos.
     */
    private var imageDimens: Int = 0

    private lateinit var photosProvider: GalleryPhotosProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_photo_chooser)

        photosProvider = GalleryPhotosProvider(applicationContext)

        // setupViews must come first so imageDimens and the column count are set before the
        // adapter is built.
        setupViews()

        loadPhotos()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps the items from being added twice when the menu is built again.
        menu?.clear()

        menuInflater.inflate(R.menu.photo_chooser_menu, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.apply {
            when (this.itemId) {
                R.id.done_menu -> {
                    val intent = Intent()
                    // With nothing selected the result holds an empty list, not null.
                    intent.putStringArrayListExtra(CommonBundleKeys.PHOTO_PATHS_KEY, ArrayList(getSelectedPaths()))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                    return true
                }
            }
        }
        // Other items, including home, fall through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    private fun setupViews() {

        findViewById<AppBarLayout>(R.id.appBarLayout).outlineProvider = null

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@PhotoChooserActivity.onBackPressed()
            }
        })

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.screen_title_photo_gallery)
        }
        setSubTitle()

        // The size returned here goes to the adapter, and the column count goes to the grid.
        val dimen: DisplayHelper.CalculatedDimen = DisplayHelper(applicationContext).calculateSquaredListItemWidth(150f, 2)
        imageDimens = dimen.dimen
        findViewById<GridView>(R.id.gridView).numColumns = dimen.numbOfCols

        findViewById<GridView>(R.id.gridView).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Taps made before the photos load are ignored.
                if (this@PhotoChooserActivity::adapter.isInitialized) {
                    photos[position].toggleSelected()

                    adapter.setPhotos(photos)

                    setSubTitle()
                }
            }

        })
    }

    private fun setSubTitle() {
        findViewById<TextView>(R.id.subtitleTextView)?.apply {

            // The whole list is scanned each time, so 3 selected out of 10 shows 3.
            val selectedPhotosCount = photos.filter { p -> p.selected }.count()
            text = getString(R.string.screen_subtitle_n_photos_selected, selectedPhotosCount)
        }
    }

    private fun getSelectedPaths(): MutableList<String> {
        val selectedPhotos: List<GalleryPhotoModel> = photos.filter { p -> p.selected }

        // A null dataPath becomes an empty string, so the list always has one entry per selected
        // photo.
        return selectedPhotos.map { it.dataPath ?: "" }.toMutableList()
    }

    private fun loadPhotos() {
        registerDisposable(photosProvider.getPhotos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ l ->
                    photos.addAll(l)

                    adapter = GalleryAdapter(applicationContext, photos, imageDimens)

                    findViewById<GridView>(R.id.gridView).adapter = adapter
                }, {
                }))
    }

    companion object {

        /**
         * Both launchers use the same request code; this one delivers the result to the fragment's
         * own result handler.
         */
        fun startFromFragment(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.context, PhotoChooserActivity::class.java), CommonRequestCodes.GALLERY_PHOTO_REQUEST_CODE)
        }

        fun start(activity: AppCompatActivity) {
            activity.startActivityForResult(Intent(activity, PhotoChooserActivity::class.java), CommonRequestCodes.GALLERY_PHOTO_REQUEST_CODE)
        }

    }

}
