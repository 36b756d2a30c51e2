/*
 * Robolectric tests of syncing. The first test signs in through the redirect, checks what Home's
 * dashboard and drawer show from the synced data, then starts a sync from the drawer and waits for
 * the dashboard to fill again. The second test fires the sync alarm by hand and runs the
 * SyncService it starts, once while the screen counts as on and once with it off, comparing the
 * hazard count after each run. Activities open through open after the intent is resolved by the
 * package manager.
 */
package au.com.welmetix.stemsone.ui

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.syncing.SyncBroadcastReceiver
import au.com.welmetix.stemscommon.syncing.SyncService
import au.com.welmetix.stemscommon.ui.activities.CommonRequestCodes
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.count
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sync after sign-in, on the screen, and in the background. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @get:Rule val process = AndroidProcess()
    /**
     * stopKoin after each test clears the global Koin context, so the next test's start of Koin
     * does not find this one still running.
     */
    @After fun stop() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts what [intent] resolves to, as Android does. */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        open(Class.forName(app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name) as Class<Activity>, intent)

    private fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun afterSignInTheDashboardShowsTheSyncedDataAndSyncAllDataUpdatesIt() {
        // The launcher activity runs first, as on a real start; its instance is not used again.
        launch()
        val oidc = start(Intent(Intent.ACTION_VIEW, StandInServer.authorizeRedirect("liam.carter@harbour.example")))
        until { oidc.isFinishing }
        // The intent OidcActivity recorded as its next start is opened directly as Home.
        val home = start(shadowOf(oidc).nextStartedActivity) as HomeActivity
        // The rejected-hazard card becoming visible shows that synced data has reached the
        // dashboard. Its text must then begin with the count of one.
        until { home.findViewById<View>(R.id.dashboardRejectedNotificationCardView).isVisible }
        assertTrue(home.text(R.id.dashboardRejectedNotificationTextView).startsWith("1 Hazard(s)"))
        assertNotEquals("0", home.text(R.id.uncontrolledHazardsTextView))
        assertTrue(home.findViewById<RecyclerView>(R.id.hazardTypesLegend).adapter!!.itemCount > 0)
        assertTrue(home.findViewById<View>(R.id.rejectedHazardButton).isVisible)
        // The frequency rates' axis names each month by its number, 3 being March.
        val months = home.findViewById<LineChart>(R.id.freqRatesChart).xAxis
        assertEquals("Mar", months.valueFormatter.getFormattedValue(3f, months))
        val menu = home.findViewById<NavigationView>(R.id.navigationView).menu
        assertTrue((menu.findItem(R.id.menuNews).actionView as TextView).isVisible)
        // The seed's 3 updates are unseen.
        until { (menu.findItem(R.id.menuUpdates).actionView as TextView).let { it.isVisible && it.text == "3" } }

        // The count is blanked first so the wait can tell text written by the new sync apart from
        // the old value.
        home.findViewById<TextView>(R.id.uncontrolledHazardsTextView).text = ""
        menu.performIdentifierAction(R.id.menuSync, 0)
        until { home.text(R.id.uncontrolledHazardsTextView).isNotEmpty() }
    }

    @Test
    fun aSyncAlarmRunsTheSyncServiceWhichFillsTheCacheUnlessTheScreenIsOn() {
        StandInServer.signIn("liam.carter@harbour.example")
        launch()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Finds the alarm whose PendingIntent targets SyncBroadcastReceiver. singleOrNull gives
        // null when there is none, and also when there are several.
        fun syncAlarm() = alarms.scheduledAlarms.singleOrNull {
            shadowOf(it.operation).savedIntent.component?.className == SyncBroadcastReceiver::class.java.name
        }
        assertEquals(CommonRequestCodes.SYNC_ALARM_REQUEST_CODE, shadowOf(syncAlarm()!!.operation).requestCode)
        // The battery capacity is set once, before either firing, so both runs see the same level.
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)

        // Fires the alarm and runs the service it starts, which sets the next alarm when done.
        fun fire() {
            alarms.fireAlarm(syncAlarm()!!)
            // The receiver reached by the fired alarm runs when the main looper is idled. The
            // service start it makes is only recorded, so the test creates the service and sends
            // start id 1 itself.
            shadowOf(Looper.getMainLooper()).idle()
            val started = shadowOf(app).nextStartedService
            assertEquals(SyncService::class.java.name, started.component!!.className)
            Robolectric.buildService(SyncService::class.java, started).create().startCommand(0, 1)
            until { syncAlarm() != null }
        }
        fire()
        // The first run, with the screen as Robolectric starts it, must leave the hazard count at
        // 0. Only after setIsInteractive(false) must the next run fill it.
        assertEquals(0, count("hazards"))
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        fire()
        assertTrue(count("hazards") > 0)
    }
}
