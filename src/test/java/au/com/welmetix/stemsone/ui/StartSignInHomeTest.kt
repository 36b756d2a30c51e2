/*
 * Robolectric tests that start the app as Android would, resolving each intent through the package
 * manager and then following the intents each activity records as started, since Robolectric opens
 * no next activity by itself. Sign-in happens in one of two ways. Either the app gets a redirect
 * intent built by StandInServer.authorizeRedirect, or StandInServer.signIn is called first, after
 * which a launch goes straight to Home. waitFor polls a condition while draining the main looper.
 * The tests cover the login panel, sign-in with one or several companies, company choice, updates,
 * the drawer, the profile and both ways of signing out.
 */
package au.com.welmetix.stemsone.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsauth.AuthenticationManager
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.providers.UpdatesProvider
import au.com.welmetix.stemscommon.ui.activities.CompanySelectorActivity
import au.com.welmetix.stemscommon.ui.activities.EditProfileActivity
import au.com.welmetix.stemscommon.ui.activities.ProfileActivity
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.AndroidProcess
import au.com.welmetix.stemsone.StandInServer
import au.com.welmetix.stemsone.domain.repositories.NewsRepository
import au.com.welmetix.stemsone.ui.activities.HomeActivity
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity
import au.com.welmetix.stemsone.ui.activities.OidcActivity
import au.com.welmetix.stemsone.ui.activities.SplashActivity
import au.com.welmetix.stemsone.ui.fragments.DashboardFragment
import au.com.welmetix.stemsone.ui.fragments.EventsFragment
import au.com.welmetix.stemsone.ui.fragments.FeedbackSupportFragment
import au.com.welmetix.stemsone.ui.fragments.HazardsFragment
import au.com.welmetix.stemsone.ui.fragments.MyStemsFragment
import au.com.welmetix.stemsone.ui.fragments.NewsFragment
import au.com.welmetix.stemsone.ui.fragments.UpdatesFragment
import com.google.android.material.chip.Chip
import com.google.android.material.navigation.NavigationView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The app's jobs, each from the launcher activity the manifest declares, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartSignInHomeTest {
    @get:Rule val process = AndroidProcess()
    /**
     * stopKoin after each test clears the global Koin context, so the next test's start of Koin
     * does not find this one still running.
     */
    @After fun stop() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reloads the session from Koin's SessionManager on every read, so an assertion sees a session
     * saved or cleared since the last read. Null means there is no session.
     */
    private val session get() = GlobalContext.get().koin.get<SessionManager>().apply { loadSession() }.session

    /** Starts what [intent] resolves to, as Android does. */
    private fun start(intent: Intent): Activity {
        // resolveActivity gives null when no activity handles the intent, and the !! then fails
        // the test.
        val name = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        // setup() takes the activity through create, start, post-create, resume and visible. The
        // one-second idle then runs main-looper tasks posted with a delay of up to that time.
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    }

    private fun launch() = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Starts the activity [from] started last. */
    private fun follow(from: Activity) = start(shadowOf(from).nextStartedActivity)

    /**
     * Polls what until it holds, failing with "timed out" after 10 seconds of wall time. Each pass
     * idles the main looper so posted UI work and delivered results run, then sleeps 5 ms so
     * background threads can progress.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Makes one real HTTP request with redirects turned off and returns that response's Location
     * header. This gives the test the target a browser would open next; a response without
     * Location fails on !!.
     */
    private fun fetchRedirect(url: String): Uri = OkHttpClient.Builder().followRedirects(false).build()
        .newCall(Request.Builder().url(url).build()).execute().use { Uri.parse(it.header("Location")!!) }

    /**
     * The redirect intent goes straight to the app as if a browser had returned with it; no login
     * page is loaded.
     */
    private fun signInThroughTheApp(login: String): Activity = start(Intent(Intent.ACTION_VIEW, StandInServer.authorizeRedirect(login)))

    private fun home(login: String): HomeActivity {
        StandInServer.signIn(login)
        // After signIn, the launcher activity records HomeActivity as its next start, and this
        // opens it.
        return follow(launch()) as HomeActivity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The login panel counts as shown only on SplashActivity whose loginLayout has a non-zero
     * height. A collapsed layout, or one not yet laid out, has height 0.
     */
    private fun showsLogin(activity: Activity) = activity is SplashActivity && activity.findViewById<View>(R.id.loginLayout).height > 0

    @Test
    fun startsOnTheLoginPanelWithoutASessionAndOnHomeWithOne() {
        val splash = launch()
        assertTrue(showsLogin(splash))
        // Without a session, the splash starts nothing.
        assertNull(shadowOf(splash).nextStartedActivity)

        StandInServer.signIn("liam.carter@harbour.example")
        // A second launch builds a new activity instance. With a session it must finish itself and
        // record HomeActivity as the next start.
        val next = launch()
        assertTrue(next.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
    }

    @Test
    fun signsInThroughTheRedirectToHome() {
        val splash = launch()
        splash.findViewById<View>(R.id.loginButton).performClick()
        // The click records a browser intent whose data is the authorize URL. Its address up to
        // the query and its PKCE method are checked.
        val authorize = shadowOf(splash).nextStartedActivity.data!!
        assertEquals("https://accounts.vendor.example/auth/connect/authorize", authorize.toString().substringBefore('?'))
        assertEquals("S256", authorize.getQueryParameter("code_challenge_method"))

        val oidc = signInThroughTheApp("liam.carter@harbour.example")
        assertTrue(oidc is OidcActivity)
        // Nothing OidcActivity started is read until it finishes, and the company is read through
        // the freshly reloaded session.
        waitFor { oidc.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(oidc).nextStartedActivity.component!!.className)
        assertEquals("Harbour Constructions Pty Ltd", session!!.companyName)
    }

    @Test
    fun aUserWithSeveralCompaniesChoosesOne() {
        val oidc = signInThroughTheApp("olivia.bennett@harbour.example") as AppCompatActivity
        waitFor { oidc.supportFragmentManager.fragments.isNotEmpty() }
        // The company choice is a fragment inside OidcActivity. Its chips are tagged with the
        // company id, so tag 102 is the company the session must then name as Ridgeline Mining Co.
        oidc.supportFragmentManager.fragments[0].requireView().findViewWithTag<Chip>(102).performClick()
        waitFor { oidc.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(oidc).nextStartedActivity.component!!.className)
        assertEquals("Ridgeline Mining Co", session!!.companyName)
    }

    /** Searches [query] in the company selector [from] started, picks company [id] and hands the selector's result back. */
    private fun pickCompany(from: Activity, query: String, id: Int) {
        // peekNextStartedActivity leaves the intent in place, so the wait can watch for the
        // selector request; nextStartedActivity then removes it.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val request = shadowOf(from).nextStartedActivity
        val selector = start(request) as CompanySelectorActivity
        selector.findViewById<EditText>(R.id.searchBoxEditText).setText(query)
        // Typing the query starts the search. The chip with the wanted tag exists only once
        // results arrive, so the lookup runs again on every poll.
        val chip = { selector.findViewById<View>(R.id.companiesChipGroup).findViewWithTag<Chip>(id) }
        waitFor { chip() != null }
        chip().performClick()
        waitFor { selector.isFinishing }
        // Robolectric does not carry results between activities. The selector's result code and
        // intent are therefore delivered to the caller by hand, matched to the request that
        // started the selector.
        shadowOf(from).receiveResult(request, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    // A staff user with two roles picks the company from the search, at sign-in and in the profile.
    @Test
    fun aStaffUserPicksTheCompanyFromTheSearchAtSignInAndInTheProfile() {
        val oidc = signInThroughTheApp("ethan.nguyen@stems.example")
        // A staff user's sign-in records a company selector request from OidcActivity.
        // OidcActivity is expected to finish only after the selector's result has reached it.
        pickCompany(oidc, "ridge", 102)
        waitFor { oidc.isFinishing }
        val home = follow(oidc) as HomeActivity
        val header = home.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0)
        // The header text is polled because it fills in after Home has opened.
        waitFor { header.findViewById<TextView>(R.id.companyNameTextView).text.toString() == "Ridgeline Mining Co" }

        header.performClick()
        val profile = follow(home) as ProfileActivity
        waitFor { profile.text(R.id.fullnameTextView).isNotEmpty() }
        profile.findViewById<View>(R.id.companyButton).performClick()
        // In the profile, the same selector flow switches the user to company 101.
        pickCompany(profile, "harbour", 101)
        val news = GlobalContext.get().koin.get<NewsRepository>()
        // The switch counts as done once the first emission of cached news for company 101 holds
        // "Heat stress reminder". The profile's company text is checked only after that.
        waitFor { news.getCachedNews(101).take(1).await().single().any { it.title == "Heat stress reminder" } }
        assertEquals("Harbour Constructions Pty Ltd", profile.text(R.id.companyTextView))
    }

    // An update opens from Home's updates with its content styled, and is then seen.
    @Test
    fun anUpdateOpensWithItsContentStyled() {
        val home = home("noah.williams@harbour.example")
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuUpdates, 0)
        // A RecyclerView has child views only for rows that are laid out, and the list may not
        // exist until its fragment is in place. The lookup therefore uses safe calls and is
        // repeated until a row with that title shows.
        val row = { home.findViewById<RecyclerView>(R.id.updatesList)?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.titleTextView).text == "STEMS One 3.2 released" } }
        waitFor { row() != null }
        row()!!.performClick()
        // The page is read from the WebView shadow's last loadDataWithBaseURL call. The whole page
        // serves as the assertion message, and it must hold both the style block and the rendered
        // list item.
        val page = shadowOf(follow(home).findViewById<WebView>(R.id.contentView)).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("<style>.markdown-reset {") && page.contains("<li>Faster sync</li>"))
        val updates = GlobalContext.get().koin.get<UpdatesProvider>()
        // The update with server id 701 must end up marked seen in the cache after its page has
        // opened.
        waitFor { updates.getCachedUpdates().take(1).await().single().single { it.serverId == 701L }.seen }
    }

    @Test
    fun aRedirectWithAWrongStateIsRefused() {
        val redirect = StandInServer.authorizeRedirect().toString()
        // Only a state that follows another parameter is matched by "&state=". Prefixing x to its
        // value leaves every other parameter as it was.
        val oidc = start(Intent(Intent.ACTION_VIEW, Uri.parse(redirect.replace("&state=", "&state=x"))))
        waitFor { oidc.findViewById<View>(R.id.errorLayout).isVisible }
        // A refused redirect starts no activity and leaves no session.
        assertNull(shadowOf(oidc).nextStartedActivity)
        assertNull(session)
    }

    @Test
    fun forgotPasswordOpensTheResetPage() {
        val splash = launch()
        splash.findViewById<View>(R.id.forgotPwdButton).performClick()
        val page = shadowOf(splash).nextStartedActivity.data.toString()
        // Only the part before the query is compared, so any parameters the app adds do not affect
        // the check.
        assertEquals("https://accounts.vendor.example/searchemail", page.substringBefore('?'))
    }

    @Test
    fun homeShowsEachAreaFromTheDrawerWithTheUsersNameAndCompany() {
        val home = home("liam.carter@harbour.example")
        val drawer = home.findViewById<NavigationView>(R.id.navigationView)
        val header = drawer.getHeaderView(0)
        waitFor { header.findViewById<TextView>(R.id.userNameTextView).text.isNotEmpty() }
        assertEquals("Liam Carter", header.findViewById<TextView>(R.id.userNameTextView).text.toString())
        assertEquals("Harbour Constructions Pty Ltd", header.findViewById<TextView>(R.id.companyNameTextView).text.toString())

        // mapOf keeps insertion order, so the areas open in the order written. Each entry pairs a
        // menu id with the fragment expected in frameLayout.
        val areas = mapOf(R.id.menuMyStems to MyStemsFragment::class, R.id.menuNews to NewsFragment::class,
            R.id.menuUpdates to UpdatesFragment::class, R.id.menuHazards to HazardsFragment::class,
            R.id.menuEvents to EventsFragment::class, R.id.menuSupport to FeedbackSupportFragment::class,
            R.id.menuDashboard to DashboardFragment::class)
        for ((item, fragment) in areas) {
            drawer.menu.performIdentifierAction(item, 0)
            // Idling lets the fragment transaction commit before the checks. The action bar title
            // must equal the title of the chosen menu item.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(fragment.java, home.supportFragmentManager.findFragmentById(R.id.frameLayout)!!.javaClass)
            assertEquals(drawer.menu.findItem(item).title, home.supportActionBar!!.title)
        }
        // My actions opens an activity instead of a fragment.
        drawer.menu.performIdentifierAction(R.id.menuMyActions, 0)
        assertEquals(MyActionsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun profileShowsTheUserChangesThePictureSwitchesCompanyAndEditsTheFields() {
        val home = home("olivia.bennett@harbour.example")
        home.findViewById<NavigationView>(R.id.navigationView).getHeaderView(0).performClick()
        val profile = follow(home) as ProfileActivity
        waitFor { profile.text(R.id.fullnameTextView).isNotEmpty() }
        assertEquals("Olivia Bennett", profile.text(R.id.fullnameTextView))
        assertEquals("Harbour Constructions Pty Ltd", profile.text(R.id.companyTextView))

        val photo = File(app.filesDir, "new-photo.png")
        // An 8×8 PNG written to filesDir is passed to onPhotosSelected as if a picker had chosen
        // it.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        profile.onPhotosSelected(listOf(photo.absolutePath))
        // The camera button becoming clickable again is the sign the test waits for before leaving
        // the profile.
        waitFor { profile.findViewById<View>(R.id.cameraButton).isClickable }
        profile.onBackPressed()
        // Leaving the profile must return a result whose extra asks the caller to reload the
        // photo.
        assertTrue(shadowOf(profile).resultIntent.getBooleanExtra("au.com.welmetix.stemscommon.BundleKeys.RELOAD_PHOTO_KEY", false))

        profile.findViewById<View>(R.id.companyButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // For this user, the company button shows a chooser fragment inside the profile rather
        // than the selector activity used for the staff user. Chip 102 switches the profile to
        // Ridgeline.
        profile.supportFragmentManager.fragments[0].requireView().findViewWithTag<Chip>(102).performClick()
        waitFor { profile.text(R.id.companyTextView) == "Ridgeline Mining Co" }
        val news = GlobalContext.get().koin.get<NewsRepository>()
        // The switch counts as done when company 102's cached news holds "Dust suppression trial".
        waitFor { news.getCachedNews(102).take(1).await().single().any { it.title == "Dust suppression trial" } }

        profile.findViewById<View>(R.id.updateButton).performClick()
        val edit = follow(profile) as EditProfileActivity
        // The edit screen fills its fields after opening, so the given name is polled before both
        // names are checked.
        waitFor { edit.text(R.id.givenNameEditText).isNotEmpty() }
        assertEquals("Olivia", edit.text(R.id.givenNameEditText))
        assertEquals("Bennett", edit.text(R.id.familyNameEditText))
    }

    @Test
    fun signingOutEndsTheSessionAndShowsTheLoginAgain() {
        val home = home("liam.carter@harbour.example")
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menuSignOut, 0)
        // Sign-out records a browser intent to the end-session URL, with the id token as hint.
        val endSession = shadowOf(home).nextStartedActivity.data.toString()
        assertTrue(endSession.startsWith("https://accounts.vendor.example/auth/connect/endsession/?id_token_hint="))

        // The test fetches that URL itself and hands the returned Location to the app as a VIEW
        // intent, as a browser would. The session must then be gone, and the activity this opens
        // must lead to the login panel.
        val oidc = start(Intent(Intent.ACTION_VIEW, fetchRedirect(endSession)))
        assertNull(session)
        assertTrue(showsLogin(follow(oidc)))
    }

    @Test
    fun theLocalSignOutBroadcastSignsOutOnlyWithTheSessionsSid() {
        val sid = StandInServer.signIn("liam.carter@harbour.example").sid
        // The sid travels as an intent extra. Idling the main looper lets the registered receiver
        // run before the session is read again.
        fun broadcast(sid: String) {
            app.sendBroadcast(Intent("au.com.welmetix.stemsauth.intents.LOCAL_SIGN_OUT")
                .putExtra("au.com.welmetix.stemsauth.system.IntentExtras.SID", sid))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A broadcast for another sid must leave the session as it is; only the session's own sid
        // ends it.
        broadcast("another-sid")
        assertEquals(sid, session!!.sid)
        broadcast(sid!!)
        assertNull(session)
        assertTrue(showsLogin(launch()))
    }
}
