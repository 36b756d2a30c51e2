package au.com.welmetix.stemsone.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.koinGet
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity
import au.com.welmetix.stemsone.ui.activities.HazardFormActivity
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.activities.MyHazardsEventsActivity
import au.com.welmetix.stemsone.ui.adapters.MyStemsAdapter
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HazardScreensTest {
    @get:Rule val process = AndroidProcess()
    @After fun stop() = stopKoin()

    private fun Activity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    // Issue 7 job 4 for the hazards area: home shows the synced hazards; a row opens the details with that
    // hazard's data, and its edit button opens the form filled with it.
    @Test
    fun hazardsAreaOpensTheDetailsAndTheFormWithTheHazardsData() {
        StandInServer.signIn("liam.carter@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()

        val home = open(HomeActivity::class.java, null)
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuHazards, 0)
        val title = "Ladder with cracked stile"
        val row = { home.findViewById<RecyclerView>(R.id.hazardsList)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.view_holder_hazards_tv_title).text == title } }
        until { row() != null }
        row()!!.performClick()

        val details = open(HazardDetailsActivity::class.java, shadowOf(home).nextStartedActivity)
        until { details.text(R.id.descTextView) == "Aluminium step ladder with a cracked stile found in the store room." }
        assertEquals(title, details.text(R.id.titleTextView))
        assertEquals("Rejected", details.text(R.id.approvalStatusChip))
        details.findViewById<View>(R.id.editHazardFab).performClick()

        val form = open(HazardFormActivity::class.java, shadowOf(details).nextStartedActivity)
        until { form.text(R.id.titleEditText) == title }
        assertEquals("Aluminium step ladder with a cracked stile found in the store room.", form.text(R.id.descEditText))
    }

    // Issue 13 job 3: in My hazards a swiped draft is archived; a swiped approved hazard (the last row) is refused and
    // stays, in the list and after reopening.
    @Test
    fun mySwipedDraftIsArchivedAndASwipedApprovedHazardStays() {
        StandInServer.signIn("liam.carter@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()
        koinGet<HazardsUseCase>().saveHazardDraft(HazardDomain().apply { title = "Trip hazard at gate"; reportedBy = "1" }).await()

        val home = open(HomeActivity::class.java, null)
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuMyStems, 0)
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.myHazardsTile).performClick()
        val intent = shadowOf(home).nextStartedActivity
        var mine = open(MyHazardsEventsActivity::class.java, intent)
        val list = { mine.findViewById<RecyclerView>(R.id.eventsList) }
        val titles = { (list().adapter as MyStemsAdapter).let { a -> (0 until a.itemCount).map { (a.getItem(it) as HazardDomain).title } } }
        val swipe = { title: String ->
            val at = titles().indexOf(title)
            list().scrollToPosition(at)
            until { list().findViewHolderForAdapterPosition(at) != null }
            mine.onSwiped(list().findViewHolderForAdapterPosition(at)!!)
        }
        until { titles().size == 4 }
        val before = titles()
        assertEquals("Loose cabling across walkway", before.last())

        swipe("Loose cabling across walkway")
        assertEquals(before, titles())
        swipe("Trip hazard at gate")
        val after = before - "Trip hazard at gate"
        assertEquals(after, titles())

        mine = open(MyHazardsEventsActivity::class.java, intent)
        until { titles() == after }
    }
}
