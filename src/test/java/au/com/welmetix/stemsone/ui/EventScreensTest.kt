package au.com.welmetix.stemsone.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.koinGet
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.EventDetailsActivity
import au.com.welmetix.stemsone.ui.activities.EventFormEntryActivity
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventScreensTest {
    @After fun stop() = stopKoin()

    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    private fun RecyclerView.row(title: String): View? =
        children.firstOrNull { it.findViewById<TextView>(R.id.titleTextView).text == title }

    // Issue 7 job 4 for the events area: home shows the synced events and a row opens the details with that
    // event's data; a new event saved as a draft from the form comes back in the list, and its details' edit
    // button opens the form filled with it.
    @Test
    fun eventsAreaOpensTheDetailsAndTheFormWithTheEventsData() {
        StandInServer.signIn("liam.carter@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()

        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuEvents, 0)
        until { home.findViewById<RecyclerView>(R.id.eventsList)?.row("Hand laceration from box cutter") != null }
        val list = home.findViewById<RecyclerView>(R.id.eventsList)
        list.row("Hand laceration from box cutter")!!.performClick()

        val details = open(EventDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
        until { details.text(R.id.descEditText) == "Worker cut left hand while opening packaging." }
        assertEquals("Hand laceration from box cutter", details.text(R.id.titleTextView))
        assertEquals("Olivia Bennett", details.text(R.id.supervisorTextView))
        assertEquals("First aid applied, taken to GP.", details.text(R.id.immediateActionTextView))

        home.findViewById<View>(R.id.fabNewEvent).performClick()
        val form = open(EventFormEntryActivity::class.java, shadowOf(home).nextStartedActivity)
        form.findViewById<TextView>(R.id.titleInputControl).text = "Forklift near miss at dock 2"
        form.onBackPressed()
        until { form.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") != null }
        val confirm = form.supportFragmentManager.findFragmentByTag("ConfirmDialogFragmentIdentifier") as DialogFragment
        confirm.dialog!!.findViewById<View>(R.id.okButton).performClick()
        until { form.isFinishing }

        homeController.pause().resume()
        until { list.row("Forklift near miss at dock 2") != null }
        list.row("Forklift near miss at dock 2")!!.performClick()
        val draft = open(EventDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
        until { draft.text(R.id.approvalTextView) == "Draft" }
        draft.findViewById<View>(R.id.editEventFab).performClick()

        val edit = open(EventFormEntryActivity::class.java, shadowOf(draft).nextStartedActivity)
        assertEquals("Forklift near miss at dock 2", edit.text(R.id.titleInputControl))
    }
}
