/*
 * Robolectric tests that drive the app through its activities, its services and WorkManager as a
 * user and the system would, each inside the AndroidProcess rule. The first test signs in through
 * the redirect, then shortens the saved session to two minutes and fires the alarm set for
 * SessionAlarmService. Because Robolectric only records a started service, the test takes the
 * intent and runs the service itself. The second test submits one hazard while online and one
 * while the shadowed network is down, then brings the network back and waits for the queued
 * upload, checking each hazard through HazardApi.
 */
package au.com.welmetix.stemsone.ui

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.until
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.business.hazards.HazardFilter
import au.com.welmetix.stemsone.business.hazards.SubmitHazardService
import au.com.welmetix.stemsone.data.apis.HazardApi
import au.com.welmetix.stemsone.koinGet
import au.com.welmetix.stemsone.open
import au.com.welmetix.stemsone.services.HazardUploadWorker
import au.com.welmetix.stemsone.services.SessionAlarmService
import au.com.welmetix.stemsone.services.SessionRefreshWorker
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.activities.OidcActivity
import au.com.welmetix.stemsone.ui.activities.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** The session keep-alive, and hazards sent by the older layer on the app's own sign-in. */
@RunWith(RobolectricTestRunner::class)
class SignedInSessionTest {
    @get:Rule val process = AndroidProcess()
    /**
     * stopKoin after each test clears the global Koin context, so the next test's start of Koin
     * does not find this one still running.
     */
    @After fun stop() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theKeepAliveScheduledAtSignInRenewsTheSessionAboutToExpire() {
        val splash = open(SplashActivity::class.java, null)
        splash.findViewById<View>(R.id.loginButton).performClick()
        // The redirect goes to OidcActivity as a VIEW intent, the way a browser hands control back
        // to the app.
        val oidc = open(OidcActivity::class.java, Intent(Intent.ACTION_VIEW, StandInServer.authorizeRedirect("liam.carter@harbour.example")))
        until { oidc.isFinishing }
        // The keep-alive is unique work named after SessionRefreshWorker's class. single() also
        // requires exactly one WorkInfo under that name, and any state but CANCELLED passes.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork(SessionRefreshWorker::class.java.name).get()
            .single().state != WorkInfo.State.CANCELLED)
        // Exactly one scheduled alarm must carry a PendingIntent aimed at SessionAlarmService;
        // single fails when there are none or several.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == SessionAlarmService::class.java.name }

        // the session is 2 minutes from its end when the alarm fires and starts the service
        val sessions = koinGet<SessionManager>()
        // The expiry is in epoch seconds, so 120 here is two minutes. The old access token is kept
        // so the test can tell when the session has been renewed.
        val old = sessions.session!!.apply { expiration = System.currentTimeMillis() / 1000 + 120 }
        sessions.save(old)
        val token = old.accessToken
        // Under Robolectric, sending the service PendingIntent only records the start. The intent
        // is therefore taken from the shadow application, and the service is created and given its
        // start command here, with start id 1.
        alarm.operation!!.send()
        val started = shadowOf(app).nextStartedService
        assertEquals(SessionAlarmService::class.java.name, started.component!!.className)
        Robolectric.buildService(SessionAlarmService::class.java, started).create().startCommand(0, 1)
        // loadSession is called on every check before the token is read. The wait ends when the
        // stored access token differs from the one saved before the alarm.
        until { sessions.apply { loadSession() }.session!!.accessToken != token }
        // An expiry more than 3000 s ahead shows a fresh lifetime, not the 120 s that were left
        // before the alarm.
        assertTrue(sessions.session!!.expiration!! > System.currentTimeMillis() / 1000 + 3000)
        assertEquals("stems one", app.getSystemService(NotificationManager::class.java).getNotificationChannel("stems_one_channel").name)
    }

    @Test
    fun hazardsSubmittedOnlineAndQueuedOfflineReachTheServer() {
        // The sync is awaited before Home opens, so the hazard form is used only after it has
        // finished.
        StandInServer.signIn("noah.williams@harbour.example")
        koinGet<SyncManager>().syncAll(true).await()
        val home = open(HomeActivity::class.java, null)

        submitNewHazard(home, "Blocked fire exit")
        // The online submission reaches the server through SubmitHazardService, whose recorded
        // start the test runs by hand.
        val service = shadowOf(app).nextStartedService
        Robolectric.buildService(SubmitHazardService::class.java, service).create().startCommand(0, 1)
        until { onServer("Blocked fire exit") }

        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With Wi-Fi reported as disconnected, the next submission must end up as enqueued
        // HazardUploadWorker work instead of reaching the server.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        submitNewHazard(home, "Exposed live wires")
        // queued, waiting for the network
        until { WorkManager.getInstance(app).getWorkInfosByTag(HazardUploadWorker::class.java.name).get().singleOrNull()?.state == WorkInfo.State.ENQUEUED }
        // This is checked once, after the work is enqueued: the hazard must not be on the server
        // yet.
        assertEquals(false, onServer("Exposed live wires"))

        // the network returns
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        connectivity.setNetworkCapabilities(network, capabilities)
        // Besides setting the capabilities, the test calls onCapabilitiesChanged on every callback
        // registered with the shadow. A listener waiting for a validated internet network
        // therefore hears that it has returned, and the queued upload can then go out.
        connectivity.networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
        until { onServer("Exposed live wires") }
    }

    /** Opens the hazard form from the hazards area and fills and submits it as a user does. */
    private fun submitNewHazard(home: HomeActivity, title: String) {
        val form = newHazardForm(home, title)
        // Four Next clicks pass the form's steps before Submit. The main looper is idled after
        // each click so that the next step is shown before the next click.
        repeat(4) { form.findViewById<View>(R.id.nextButton).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        form.findViewById<View>(R.id.submitButton).performClick()
    }

    /**
     * Queries the server with the title as the keyword filter, on the test thread, and counts only
     * an item whose title matches exactly.
     */
    private fun onServer(title: String) =
        HazardApi(app).getHazards(HazardFilter().apply { keywordFilter = title }).items.any { it.title == title }
}
