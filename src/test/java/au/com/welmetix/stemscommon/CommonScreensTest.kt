/*
 * Robolectric tests that open the library's screens (company selector, person and asset search,
 * location selector and photo chooser) under CommonTestApp. Each test types and clicks as a user
 * would, then checks the rows shown and the result intent the screen returns. Screens that need
 * extras are opened with the intent their own start method sends from a HostActivity, so the
 * extras are the ones the library builds. Loading is asynchronous, so the tests wait with until,
 * which runs the main looper while Rx work finishes. Companies and users come from TestAuth and
 * the mock server; personnel and assets come from the fixed test providers.
 */
package au.com.welmetix.stemscommon

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.CommonTestApp.Companion.auth
import au.com.welmetix.stemscommon.CommonTestApp.Companion.keywords
import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.ui.activities.AssetSearchActivity
import au.com.welmetix.stemscommon.ui.activities.CompanySelectorActivity
import au.com.welmetix.stemscommon.ui.activities.LocationSelectorActivity
import au.com.welmetix.stemscommon.ui.activities.PersonSearchActivity
import au.com.welmetix.stemscommon.ui.activities.PhotoChooserActivity
import au.com.welmetix.stemscommon.ui.views.assets.AssetSelector
import au.com.welmetix.stemscommon.ui.views.person.PersonSelector
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** The prefix of the extras LocationSelectorActivity takes and returns. */
const val LOCATION = "au.com.welmetix.stemscommon.location.LocationUtils"

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class CommonScreensTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views can be found and clicked.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The intent a screen's own start(...) sends, from a host screen. */
    private fun started(start: (HostActivity) -> Unit): Intent = open(HostActivity::class.java).let { start(it); shadowOf(it).nextStartedActivity }

    /**
     * Reads the text of the TextView with the given id.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads only the rows the RecyclerView has attached, which is why the tests wait for
     * childCount before reading.
     */
    private fun RecyclerView.texts(id: Int) = children.map { it.findViewById<TextView>(id).text.toString() }.toList()

    @Test
    fun companySelectorListsTheCompaniesFoundAndSwitchesToTheChosenOne() {
        val screen = open(CompanySelectorActivity::class.java)
        val chips = screen.findViewById<ChipGroup>(R.id.companiesChipGroup)
        // TestAuth.searchUserCompanies filters by name ignoring case, so "ac" matches Acme and
        // Acorn but not Bolt.
        screen.findViewById<EditText>(R.id.searchBoxEditText).setText("ac")
        until { chips.childCount > 0 }
        assertEquals(listOf("Acme", "Acorn"), chips.children.map { (it as Chip).text.toString() }.toList())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.listScrollView).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.instructionsLayout).visibility)

        // The second chip is Acorn (23). The test expects the click to call setCompanyContext,
        // which is recorded in auth.calls, and to finish the screen.
        chips.getChildAt(1).performClick()
        until { screen.isFinishing }
        assertEquals(listOf("company 23 Acorn"), auth.calls)
    }

    @Test
    fun personSearchListsTheSortedResultsAndReturnsThePersonPicked() {
        // The tag "witness" is expected to come back unchanged in the result intent.
        val intent = started { PersonSearchActivity.start(it, "witness", false, arrayListOf(), PersonType.USER.ordinal, PersonType.PERSONNEL.ordinal) }
        val screen = open(PersonSearchActivity::class.java, intent)
        val list = screen.findViewById<RecyclerView>(R.id.personsRecyclerView)
        // Four rows are expected: two users from /users and two personnel from PersonnelSearch,
        // shown in name order.
        until { list.childCount == 4 }
        assertEquals(listOf("Ada Lovelace", "Ada Lovelace", "Charles Babbage", "Grace Hopper"), list.texts(R.id.nameTextView))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.resultsLayout).visibility)

        screen.findViewById<EditText>(R.id.searchBoxEditText).setText("grace")
        // A new search is expected to send its keyword both to PersonnelSearch and as the q
        // parameter of the /users request.
        screen.findViewById<View>(R.id.searchButton).performClick()
        until { screen.findViewById<View>(R.id.resultsLayout).visibility == View.VISIBLE }
        assertEquals("grace", keywords.last())
        assertEquals("/users?q=grace", CommonTestApp.requests.last().path)

        // Row 3 is Grace Hopper from PersonnelSearch, whose id is p2.
        list.getChildAt(3).performClick()
        // The test expects going back to return the picked person and the tag.
        screen.onBackPressed()
        val result = shadowOf(screen).resultIntent
        assertEquals(listOf("p2"), result.getParcelableArrayListExtra<PersonSearchResultModel>(PersonSelector.SELECTED_PERSONS_ARGS_KEY)!!.map { it.id })
        assertEquals("witness", result.getStringExtra(PersonSelector.TAG_ARGS_KEY))
    }

    @Test
    fun assetSearchListsTheSortedResultsAndReturnsTheAssetsTicked() {
        val screen = open(AssetSearchActivity::class.java, started { AssetSearchActivity.start(it, "plant", true) })
        val list = screen.findViewById<RecyclerView>(R.id.assetsRecyclerView)
        until { list.childCount == 3 }
        // AssetSearch returns the assets as Truck, Crane, Loader, and they are shown in title
        // order.
        assertEquals(listOf("Crane", "Loader", "Truck"), list.texts(R.id.titleTextView))

        // Rows 0 and 2 are Crane (a1) and Truck (a3), so two assets are ticked.
        list.getChildAt(0).performClick()
        list.getChildAt(2).performClick()
        assertEquals("2 selected", screen.text(R.id.totalTextView))
        // Done is expected to set the result and finish the screen, with the ticked ids in row
        // order and the tag.
        screen.findViewById<View>(R.id.doneSelectionButton).performClick()
        val result = shadowOf(screen).resultIntent
        assertTrue(screen.isFinishing)
        assertEquals(listOf("a1", "a3"), result.getParcelableArrayListExtra<AssetSearchResultModel>(AssetSelector.SELECTED_ASSETS_ARGS_KEY)!!.map { it.id })
        assertEquals("plant", result.getStringExtra(AssetSelector.TAG_ARGS_KEY))
    }

    @Test
    fun locationSelectorOpensAndClosesItsSearchAndReturnsTheLocationItWasGiven() {
        // The given location, which the screen is expected to return unchanged.
        val options = LocationSelectorActivity.Options().apply { description = "Depot"; latitude = -33.86; longitude = 151.2 }
        val screen = open(LocationSelectorActivity::class.java, started { LocationSelectorActivity.start(it, "site", false, options) })
        val currentLocation = screen.findViewById<View>(R.id.useCurrentLocationFab)
        // The test expects focusing the search box to hide the current-location button, and the
        // close button to show it again.
        screen.findViewById<EditText>(R.id.searchBoxEditText).requestFocus()
        until { currentLocation.visibility != View.VISIBLE }
        screen.findViewById<View>(R.id.closeButton).performClick()
        until { currentLocation.visibility == View.VISIBLE }

        screen.onBackPressed()
        val result = shadowOf(screen).resultIntent
        // A delta of 0.0 requires the exact double that was passed in.
        assertEquals(-33.86, result.getDoubleExtra("$LOCATION.locationLatitude", 0.0), 0.0)
        assertEquals(151.2, result.getDoubleExtra("$LOCATION.locationLongitude", 0.0), 0.0)
        assertEquals("Depot", result.getStringExtra("$LOCATION.locationDescription"))
        assertEquals("site", result.getStringExtra("$LOCATION.locationTag"))
    }

    @Test
    fun photoChooserShowsTheGalleryAndReturnsThePhotosPicked() {
        // Robolectric's media store gives each image a file path; the chooser lists those with content, newest first.
        val photos = listOf("new.jpg" to 20L, "old.jpg" to 10L).map { (name, modified) ->
            val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                // DATE_MODIFIED gives new.jpg (20) a later date than old.jpg (10), so the
                // chooser's newest-first order puts old.jpg at position 1.
                put(MediaStore.Images.Media.DISPLAY_NAME, name); put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg"); put(MediaStore.Images.Media.DATE_MODIFIED, modified)
            })!!
            // Reads back the DATA path that Robolectric assigned to the image and writes bytes to
            // it, creating its folders, so the chooser finds a file with content. The list keeps
            // each path in the order new, old.
            app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
                .also { File(it).apply { parentFile!!.mkdirs() }.writeText("jpeg") }
        }
        val screen = open(PhotoChooserActivity::class.java)
        val grid = screen.findViewById<GridView>(R.id.gridView)
        // The count is read through a safe call because the adapter can still be null until the
        // gallery has loaded.
        until { grid.adapter?.count == 2 }
        assertEquals("0 selected", screen.text(R.id.subtitleTextView))

        // Position 1 is old.jpg, which is why the expected result is photos[1].
        grid.performItemClick(null, 1, 1)
        assertEquals("1 selected", screen.text(R.id.subtitleTextView))
        assertTrue(shadowOf(screen).clickMenuItem(R.id.done_menu))
        assertEquals(listOf(photos[1]), shadowOf(screen).resultIntent.getStringArrayListExtra("au.com.welmetix.stemscommon.BundleKeys.PHOTO_PATHS_KEY"))
    }
}
