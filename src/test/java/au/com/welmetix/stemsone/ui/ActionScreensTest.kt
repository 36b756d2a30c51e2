package au.com.welmetix.stemsone.ui

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.ActionDetailsActivity
import au.com.welmetix.stemsone.ui.activities.ActionDocumentsActivity
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity
import au.com.welmetix.stemsone.ui.activities.UpdateDetailsActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp") // tall enough to lay out every row of My actions
class ActionScreensTest {
    @get:Rule val process = AndroidProcess()
    @After fun stop() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()

    /** The screen [from] started last, opened as Android would. */
    private fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity
        return open(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    /** Home, after a tap on its drawer item [item]. */
    private fun home(item: Int) = open(HomeActivity::class.java, null)
        .apply { findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item, 0) }

    private fun myActions() = next<MyActionsActivity>(home(R.id.menuMyActions))

    /** Action details, opened from the row of [desc] in My actions. */
    private fun details(desc: String): ActionDetailsActivity {
        val actions = myActions()
        actions.row(desc).findViewById<View>(R.id.midContainer).performClick()
        return next<ActionDetailsActivity>(actions).apply { until { findViewById<TextView>(R.id.descTextView).text == desc } }
    }

    /** The first row of [list] in [screen] showing [text] in [id], once the screen shows it. */
    private fun row(screen: Activity, list: Int, id: Int, text: String): View {
        val find = { screen.findViewById<RecyclerView>(list).children.firstOrNull { it.findViewById<TextView>(id).text == text } }
        until { find() != null }
        return find()!!
    }

    /** The next file the app opens in a viewer. */
    private fun opened(): Intent {
        var view: Intent? = null
        until { view = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }; view != null }
        return view!!
    }

    private fun MyActionsActivity.row(desc: String) = row(this, R.id.actionsRecyclerView, R.id.descTextView, desc)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [option] on the row of [desc] in My actions, sends the comment dialog its step screen shows (after
     *  [fill]), and returns the row once My actions, shown again, has synced the action to [status]. */
    private fun step(desc: String, option: Int, status: String, fill: (Dialog) -> Unit = {}): View {
        val actions = myActions()
        actions.row(desc).findViewById<View>(option).performClick()
        val shown = ShadowDialog.getShownDialogs().size
        val screen = next<AppCompatActivity>(actions)
        until { ShadowDialog.getShownDialogs().size > shown }
        val dialog = ShadowDialog.getLatestDialog()
        val comment = dialog.findViewById<TextView>(R.id.actionCommentInputControl)
        dialog.findViewById<View>(R.id.actionUpdateButton).performClick()
        assertEquals("Please enter a comment", comment.error)
        comment.text = "Done as agreed"
        fill(dialog)
        dialog.findViewById<View>(R.id.actionUpdateButton).performClick()
        until { screen.isFinishing }
        val again = myActions()
        until { again.row(desc).text(R.id.statusTextView) == status }
        return again.row(desc)
    }

    /** The users the dialog's spinner shows, after picking [name] among them. */
    private fun Dialog.pickUser(name: String): List<String> {
        val spinner = findViewById<Spinner>(R.id.newRaisedAgainstPersonSpinner)
        val users = (0 until spinner.adapter.count).map { (spinner.adapter.getView(it, null, spinner) as TextView).text.toString() }
        spinner.setSelection(users.indexOf(name))
        return users
    }

    // My actions: the list syncs the user's actions from the server; a closed
    // action the user raised against themselves offers Re-Open, whose step screen sends action-process/reopen, and the
    // re-opened action offers Close, whose screen sends action-process/close-skip-process (which also leaves the
    // stand-in's data as the other tests expect it).
    @Test
    fun myActionsReopensAndClosesAnActionThroughTheStepScreens() {
        StandInServer.signIn("liam.carter@harbour.example")
        val desc = "Bund the solvent drums"
        val closed = myActions().row(desc)
        assertEquals("Closed", closed.text(R.id.statusTextView))
        assertEquals("Re-Open", closed.text(R.id.firstOptionTextView))

        val open = step(desc, R.id.firstOptionTextView, "Overdue") // open again, past its due date
        assertEquals("Close action", open.text(R.id.firstOptionTextView))
        assertEquals("Re-Open", step(desc, R.id.firstOptionTextView, "Closed").text(R.id.firstOptionTextView))
    }

    // Right after sign-in (no users cached) the raiser accepts a decline; the step's dialog lists the
    // synced users, "Select User" first and sorted by given name, and action-process/accept-pending-decline takes the
    // chosen person (here the raiser herself, so the other tests' actions stay as they are).
    @Test
    fun acceptingADeclineRightAfterSignInOffersTheSyncedUsersSorted() {
        StandInServer.signIn("olivia.bennett@harbour.example")
        var users = listOf<String>()
        val row = step("Service the site crane log book", R.id.secondOptionTextView, "Pending") { users = it.pickUser("Olivia Bennett") }
        assertEquals(listOf("Select User", "Liam Carter", "Noah Williams", "Olivia Bennett"), users)
        assertEquals("Raised By & Assigned to me", row.text(R.id.raisedByTextView)) // now raised by and against her
    }

    // The one the action is raised against declines it suggesting another person and a due date
    // (action-process/decline-pending); its raiser then accepts the suggested changes
    // (action-process/accept-raisedagainst-changes), which give the action to that person with that due date.
    @Test
    fun aDeclineSuggestsAPersonAndDueDateThatTheRaiserAccepts() {
        StandInServer.signIn("noah.williams@harbour.example")
        val desc = "Tag out the damaged extension leads"
        val due = Calendar.getInstance().apply { add(Calendar.DATE, 30) }
        var users = listOf<String>()
        step(desc, R.id.secondOptionTextView, "Pending") { dialog ->
            users = dialog.pickUser("Olivia Bennett")
            dialog.findViewById<View>(R.id.suggestedDueDateEditText).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH))
            picker.getButton(Dialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Select User", "Liam Carter", "Olivia Bennett"), users)

        StandInServer.signIn("olivia.bennett@harbour.example")
        val accepted = step(desc, R.id.secondOptionTextView, "Pending") // Accept, next to Close action
        assertEquals(listOf("Raised By & Assigned to me", SimpleDateFormat("dd/MM/yyyy").format(due.time)),
            listOf(accepted.text(R.id.raisedByTextView), accepted.text(R.id.dueDateTextView)))
    }

    // An action document and an update's attachment download and open (by their .txt type), and a
    // photo taken for an action is uploaded and listed under its Photos; details show the lookup's label and dd/MM/yyyy.
    @Test
    fun documentsAndAttachmentsOpenAndAnUploadedPhotoIsListedUnderPhotos() {
        StandInServer.signIn("liam.carter@harbour.example")
        val pm = shadowOf(app.packageManager)
        val viewer = ComponentName("viewer.example", "viewer.example.Viewer")
        pm.addActivityIfNotPresent(viewer)
        pm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        pm.addIntentFilterForActivity(viewer, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain") // as a device knows it

        val heat = details("Review heat stress procedure")
        val due = SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().apply { add(Calendar.DATE, -2) }.time) // seed: now-2d
        assertEquals(listOf("Assigned to", due), listOf(heat.text(R.id.raisedAgainstLabelTextView), heat.text(R.id.dueDateTextView)))
        heat.findViewById<View>(R.id.documentsButton).performClick()
        val documents = next<ActionDocumentsActivity>(heat)
        row(documents, R.id.actionDocumentsRecyclerView, R.id.documentNameTextView, "heat-procedure.txt").performClick()
        assertEquals("text/plain", opened().type)

        val updates = home(R.id.menuUpdates)
        row(updates, R.id.updatesList, R.id.titleTextView, "STEMS One 3.2 released").performClick()
        val update = next<UpdateDetailsActivity>(updates)
        until { update.findViewById<RecyclerView>(R.id.attachmentsList).childCount > 0 }
        update.findViewById<RecyclerView>(R.id.attachmentsList).getChildAt(0).performClick()
        assertEquals("text/plain", opened().type)

        val desc = "Install overhead cable hooks on level 12"
        details(desc).run { findViewById<View>(R.id.photosButton).performClick(); next<ActionDocumentsActivity>(this) }.run {
            findViewById<View>(R.id.ic_addDocument).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (supportFragmentManager.findFragmentByTag("PhotoActionFragmentIdentifier") as DialogFragment)
                .requireView().findViewById<View>(R.id.cameraActionLayout).performClick()
            val photo = app.filesDir.listFiles()!!.filter { it.name.endsWith(".jpg") }.maxByOrNull { it.lastModified() }!!
            photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
            row(this, R.id.actionDocumentsRecyclerView, R.id.documentNameTextView, photo.name)
            details(desc).run { findViewById<View>(R.id.photosButton).performClick(); next<ActionDocumentsActivity>(this) }
                .let { row(it, R.id.actionDocumentsRecyclerView, R.id.documentNameTextView, photo.name) } // the server's copy
        }
    }
}
