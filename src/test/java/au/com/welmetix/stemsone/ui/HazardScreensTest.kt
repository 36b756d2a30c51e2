/*
 * Robolectric tests of the hazard screens, each starting from a signed-in, synced login. They open
 * Home's hazards area or My STEMS and follow each started intent into the details, form and My
 * hazards activities. One test checks the details and form show a seeded hazard, and one that
 * swiping archives a draft but not an approved hazard. One submits a reopened draft with actions
 * and a camera photo, running SubmitHazardService by hand, and checks the result both through
 * HazardApi and in the local store. newHazardForm fills a new form's first step and is internal so
 * other tests in the module can reuse it.
 */
package au.com.welmetix.stemsone.ui

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.ui.views.tree.TreeSelection
import au.com.welmetix.stemscommon.ui.views.tree.TreeViewSelector
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.business.hazards.HazardFilter
import au.com.welmetix.stemsone.business.hazards.SubmitHazardService
import au.com.welmetix.stemsone.data.apis.HazardApi
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.koinGet
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity
import au.com.welmetix.stemsone.ui.activities.HazardFormActivity
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.activities.MyHazardsEventsActivity
import au.com.welmetix.stemsone.ui.adapters.HazardsAdapter
import au.com.welmetix.stemsone.ui.adapters.MyStemsAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HazardScreensTest {
    @get:Rule val process = AndroidProcess()
    /**
     * Koin's global context is stopped after every test, so the next test can start its own.
     */
    @After fun stop() = stopKoin()

    /**
     * Null when the id is not in the layout, so polls can run before the view exists.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    // The hazards area: home shows the synced hazards; a row opens the details with that
    // hazard's data, and its edit button opens the form filled with it.
    @Test
    fun hazardsAreaOpensTheDetailsAndTheFormWithTheHazardsData() {
        StandInServer.signIn("liam.carter@harbour.example")
        // The sync is awaited before Home opens, so the hazards list fills from the synced data.
        koinGet<SyncManager>().syncAll(true).await()

        val home = open(HomeActivity::class.java, null)
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuHazards, 0)
        val title = "Ladder with cracked stile"
        // Evaluated on every poll; only attached rows are searched, and null means the list or row
        // is not there yet.
        val row = { home.findViewById<RecyclerView>(R.id.hazardsList)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.view_holder_hazards_tv_title).text == title } }
        until { row() != null }
        row()!!.performClick()

        val details = open(HazardDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
        until { details.text(R.id.descTextView) == "Aluminium step ladder with a cracked stile found in the store room." }
        assertEquals(title, details.text(R.id.titleTextView))
        // The seeded hazard shows the approval status "Rejected" in its chip.
        assertEquals("Rejected", details.text(R.id.approvalStatusChip))
        details.findViewById<View>(R.id.editHazardFab).performClick()

        val form = open(HazardFormActivity::class.java, shadowOf(details).nextStartedActivity)
        until { form.text(R.id.titleEditText) == title }
        assertEquals("Aluminium step ladder with a cracked stile found in the store room.", form.text(R.id.descEditText))
    }

    // In My hazards a swiped draft is archived; a swiped approved hazard (the last row) is refused and
    // stays, in the list and after reopening.
    @Test
    fun mySwipedDraftIsArchivedAndASwipedApprovedHazardStays() {
        StandInServer.signIn("liam.carter@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()
        // A local draft is saved through the use case before Home opens; it becomes the fourth
        // item in My hazards.
        koinGet<HazardsUseCase>().saveHazardDraft(HazardDomain().apply { title = "Trip hazard at gate"; reportedBy = "1" }).await()

        val home = open(HomeActivity::class.java, null)
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuMyStems, 0)
        // Idling the main looper lets the My STEMS screen show its tiles before one is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.myHazardsTile).performClick()
        // The intent is kept so the same screen can be opened again at the end.
        val intent = shadowOf(home).nextStartedActivity
        var mine = open(MyHazardsEventsActivity::class.java, intent)
        val list = { mine.findViewById<RecyclerView>(R.id.eventsList) }
        // Titles are read from the adapter, not from the attached rows, so off-screen items count
        // too. Each item is cast to HazardDomain.
        val titles = { (list().adapter as MyStemsAdapter).let { a -> (0 until a.itemCount).map { (a.getItem(it) as HazardDomain).title } } }
        // The swipe is done by scrolling the item into view, waiting for its holder and calling
        // the activity's onSwiped directly, with no touch gesture.
        val swipe = { title: String ->
            val at = titles().indexOf(title)
            list().scrollToPosition(at)
            until { list().findViewHolderForAdapterPosition(at) != null }
            mine.onSwiped(list().findViewHolderForAdapterPosition(at)!!)
        }
        // Four items: the seeded hazards and the draft saved above.
        until { titles().size == 4 }
        val before = titles()
        assertEquals("Loose cabling across walkway", before.last())

        // The approved hazard is the last row; after its swipe the list is unchanged.
        swipe("Loose cabling across walkway")
        assertEquals(before, titles())
        swipe("Trip hazard at gate")
        // Only the draft is removed, and the others keep their order.
        val after = before - "Trip hazard at gate"
        assertEquals(after, titles())

        // The swipe lambdas capture the var mine, so after this reassignment they read the
        // reopened activity.
        mine = open(MyHazardsEventsActivity::class.java, intent)
        until { titles() == after }
    }

    // A draft saved with a follow-up action and a camera photo, reopened from the register, given a
    // second action and submitted online, reaches the server with its actions and photo and is stored as a Submitted
    // copy with them.
    @Test
    fun aReopenedDraftSubmittedOnlineKeepsItsActionsAndPhoto() {
        StandInServer.signIn("liam.carter@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()
        val app = RuntimeEnvironment.getApplication()
        val camera = ComponentName("camera.example", "camera.example.Camera")
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the form's capture intent
        // resolves, and the permissions are granted so no request is shown.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The controller is kept so Home can be resumed when the form closes.
        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        val title = "Blocked stairwell door"
        var form = newHazardForm(home, title)
        // Each click is followed by idling the main looper, so its effects are applied before the
        // next step.
        val click = { id: Int -> form.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        val addAction = { action: String -> form.findViewById<TextView>(R.id.addActionEditText).text = action; click(R.id.addActionButton) }
        click(R.id.nextButton)
        addAction("Clear the boxes")
        // Two more steps forward reach the step with the add-photo button.
        repeat(2) { click(R.id.nextButton) }
        click(R.id.ib_hz_photos_step_btn_add_photo)
        (form.supportFragmentManager.findFragmentByTag("PhotoActionFragmentIdentifier") as DialogFragment)
            .requireView().findViewById<View>(R.id.cameraActionLayout).performClick()
        // An 8×8 JPEG is written into the newest .jpg in filesDir, the file just created for the
        // capture, as a camera app would fill it.
        app.filesDir.listFiles()!!.filter { it.name.endsWith(".jpg") }.maxByOrNull { it.lastModified() }!!.outputStream()
            .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // RESULT_OK with null data is returned for the capture request, as a camera that wrote to
        // the given file returns it.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // Four backs step the form back and raise its confirm dialog; its OK saves the hazard as a
        // draft.
        repeat(4) { form.onBackPressed(); shadowOf(Looper.getMainLooper()).idle() }
        (form.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") as DialogFragment)
            .requireDialog().findViewById<View>(R.id.okButton).performClick()
        until { form.isFinishing }

        homeController.pause().resume()
        val list = home.findViewById<RecyclerView>(R.id.hazardsList)
        // The index is found in the adapter's data, −1 when the title is absent.
        val at = { (list.adapter as HazardsAdapter).let { a -> (0 until a.itemCount).indexOfFirst { a.getHazard(it)!!.title == title } } }
        // Scrolling to the index lets the RecyclerView bind a holder for it, polled until present.
        val row = { at().takeIf { it >= 0 }?.let { list.scrollToPosition(it); list.findViewHolderForAdapterPosition(it) } }
        until { row() != null }
        row()!!.itemView.performClick()
        val details = open(HazardDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
        // The edit button is polled until visible, so it is clicked only once the details show it.
        until { details.findViewById<View>(R.id.editHazardFab).visibility == View.VISIBLE }
        details.findViewById<View>(R.id.editHazardFab).performClick()
        form = open(HazardFormActivity::class.java, shadowOf(details).nextStartedActivity)
        click(R.id.nextButton)
        addAction("Sign the exit")
        // Three steps forward after the second action reach the submit button.
        repeat(3) { click(R.id.nextButton) }
        click(R.id.submitButton)
        // Robolectric does not run started services by itself, so the service is built from the
        // intent submit started and given one start command.
        Robolectric.buildService(SubmitHazardService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        val actions = listOf("Clear the boxes", "Sign the exit")
        // The server is asked by keyword, and the single hazard with the exact title is taken;
        // null while it is missing or duplicated.
        val sent = { HazardApi(app).getHazards(HazardFilter().apply { keywordFilter = title }).items.singleOrNull { it.title == title } }
        // Waiting for exactly one photo covers an upload that arrives in parts.
        until { sent()?.photos?.size == 1 }
        assertEquals(actions, sent()!!.suggestedActions.map { it.action })
        val hazards = koinGet<HazardsUseCase>()
        val copy = hazards.getHazardsPerStatus("Submitted").await().single().single { it.title == title }
        val stored = hazards.getHazard(copy.id).await().single().data!!
        // Actions and photo count are compared as one pair, so a failure shows both values.
        assertEquals(actions to 1, stored.actions.map { it.action } to stored.photos.size)
    }
}

/** Opens the hazard form from the hazards area and fills its first step as a user does. */
internal fun newHazardForm(home: HomeActivity, title: String): HazardFormActivity {
    home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuHazards, 0)
    // The new-hazard button is polled for because the hazards screen may not be laid out right
    // after the menu action.
    until { home.findViewById<View>(R.id.fabNewHazard) != null }
    home.findViewById<View>(R.id.fabNewHazard).performClick()
    val form = open(HazardFormActivity::class.java, shadowOf(home).nextStartedActivity)
    form.findViewById<TextView>(R.id.titleEditText).text = title
    form.findViewById<TextView>(R.id.descEditText).text = "Reported from the form"
    // the org structure, as the tree's dialog reports the pick
    form.findViewById<TreeViewSelector>(R.id.organisationalStructureTreeSelector)
        .onTreeNodeSelected(TreeSelection("os-101-2", "Barangaroo Tower Site", "Harbour Constructions / Sydney Region / Barangaroo Tower Site"))
    // the type, picked in its dialog
    form.findViewById<View>(R.id.typeEditText).performClick()
    // The type field's click shows its chooser as a dialog fragment, polled for in the fragment
    // manager.
    until { form.supportFragmentManager.fragments.any { it is DialogFragment } }
    // single throws unless exactly one dialog fragment is attached.
    val dialog = form.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireDialog()
    dialog.findViewById<ChipGroup>(R.id.typesChipGroup).children.first { (it as Chip).text == "Physical" }.performClick()
    // The sub-type chip is looked up only after the type chip has been clicked; first throws if no
    // chip shows the text.
    dialog.findViewById<ChipGroup>(R.id.subTypesGroup).children.first { (it as Chip).text == "Slips, trips and falls" }.performClick()
    dialog.findViewById<View>(R.id.okButton).performClick()
    return form
}
