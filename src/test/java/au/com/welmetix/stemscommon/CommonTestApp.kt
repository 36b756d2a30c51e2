/*
 * Test application and fakes shared by both test classes. On each onCreate it resets the
 * companion's shared state (a new TestAuth, cleared records and the default responses) and
 * restarts Koin with the library wired to a MockWebServer. TestAuth, TestSync and the search fakes
 * record into ran, keywords and calls, and the server dispatcher records into requests; the tests
 * then read all of these back. The server starts once, when the companion is first used, and stays
 * up across tests; only its canned responses and the records are reset. until is the polling
 * helper both test classes use to wait on asynchronous work.
 */
package au.com.welmetix.stemscommon

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import au.com.welmetix.stemscommon.core.ApplicationContext
import au.com.welmetix.stemscommon.koin.addAuthenticationProvider
import au.com.welmetix.stemscommon.koin.registerAppContext
import au.com.welmetix.stemscommon.koin.registerAssetSearchProvider
import au.com.welmetix.stemscommon.koin.registerDefaultPersonSearchProviders
import au.com.welmetix.stemscommon.koin.registerDefaultSyncProviders
import au.com.welmetix.stemscommon.koin.registerPersonSearchProvider
import au.com.welmetix.stemscommon.koin.registerSyncProvider
import au.com.welmetix.stemscommon.koin.stemsCommon
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.models.CompanyModel
import au.com.welmetix.stemscommon.models.CompanyRoleModel
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.models.TypedResult
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.providers.search.AssetSearchProvider
import au.com.welmetix.stemscommon.providers.search.PersonSearchProvider
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import io.reactivex.Flowable
import okhttp3.Interceptor
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The common library wired as StemsOneApplication wires it (stemsCommon, then the provider, app context,
 * sync and search registrations), against [server]; the app's own providers are small test ones.
 */
class CommonTestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Log.addContext(this)
        // A new TestAuth, so field changes from an earlier test do not carry over.
        auth = TestAuth()
        // Companion values are static and can outlive one application instance, so they are reset
        // here.
        ran.clear(); requests.clear(); keywords.clear()
        responses.clear(); responses.putAll(DEFAULT_RESPONSES)
        // Koin refuses to start while it is already running, so any leftover instance is stopped
        // first.
        stopKoin()
        startKoin {
            androidContext(this@CommonTestApp)
            // The base URL is the server's /accounts path with any trailing slash trimmed. The
            // interceptor adds "Bearer at-1" to every request made with it, which the sync test
            // checks.
            stemsCommon(server.url("/accounts").toString().trimEnd('/'),
                Interceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer at-1").build()) }, false)
                .addAuthenticationProvider(auth)
                .registerAppContext(object : ApplicationContext { override fun getFileProviderAuthority() = "test.fileprovider" })
                .registerDefaultSyncProviders()
                .registerSyncProvider(TestSync)
                .registerDefaultPersonSearchProviders()
                .registerPersonSearchProvider(PersonnelSearch)
                .registerAssetSearchProvider(AssetSearch)
        }
    }

    /** Robolectric ends each test's application here; Koin goes with it, so a later test's application can start its own. */
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }

    companion object {
        /**
         * Set in onCreate; tests change its fields to steer sessions and the user sync.
         */
        lateinit var auth: TestAuth
        /** Names of the sync providers run and keywords the search providers got, in call order. */
        val ran = CopyOnWriteArrayList<String>()
        /**
         * Every keyword the search fakes receive, including null.
         */
        val keywords = CopyOnWriteArrayList<String?>()
        /**
         * Every request the server dispatches, including those answered with 404.
         */
        val requests = CopyOnWriteArrayList<RecordedRequest>()
        /** Path (without query) to response body; a missing path answers 404. */
        val responses = HashMap<String, String>()
        /**
         * Copied into responses on each onCreate, so a test's override does not leak into the next
         * test. "/users" has no /accounts prefix because the tests expect the users search at the
         * server root. The ids 31, 32 and 41 and the body "PDF-1" are what the update tests assert
         * on.
         */
        val DEFAULT_RESPONSES = mapOf(
            "/users" to """{"items":[{"id":8,"fullName":"Charles Babbage"},{"id":7,"fullName":"Ada Lovelace"}],"totalItems":2,"currentPage":1,"pageSize":10}""",
            "/accounts/updates" to """[{"id":31,"title":"Old","content":"c1","dateMillis":1000,"seen":false,"totalAttachments":0,"attachments":[]},
                {"id":32,"title":"New","content":"c2","dateMillis":2000,"seen":false,"totalAttachments":1,"attachments":[
                {"id":41,"updateId":32,"attachmentName":"Guide","attachmentFileName":"guide","attachmentFileExtension":".pdf","attachmentStorageName":"s41","attachmentFileSize":5}]}]""",
            "/accounts/updates/32/seen" to """{"success":true}""",
            "/accounts/updates/attachments/41" to "PDF-1")
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // The request is recorded before the lookup, so unanswered paths are also
                    // recorded.
                    requests.add(request)
                    // The query is dropped, so "/users?q=a" is answered from "/users".
                    val body = responses[request.path!!.substringBefore('?')] ?: return MockResponse().setResponseCode(404)
                    // Every body is sent as JSON, including the plain "PDF-1" attachment body.
                    return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
                }
            }
            // Started when the companion is first used, before Koin reads server.url.
            start()
        }
    }
}

/** The app hands the library its AuthenticationProvider; this one keeps its state in fields a test sets. */
class TestAuth : AuthenticationProvider {
    /**
     * User 7, working for company 21 (Acme) with role 4.
     */
    var session: SessionContext? = SessionContext().apply { sub = 7; companyId = 21; companyName = "Acme"; roleId = 4 }
    var expired = false
    var renews = true
    var userSynced = true
    var staff = false
    /**
     * Records "renew", "photo <path>" and "company <id> <name>" in call order.
     */
    val calls = CopyOnWriteArrayList<String>()
    /**
     * Both company roles use role 4, which getRoleName maps to "Account Owner".
     */
    var user = UserModel(7, "Ada", "Lovelace", "ada@acme.example", "02 1234", "0400 111", "1 Main St", "", "Sydney", "2000", "NSW", "", null, null, null, null,
        listOf(role(21, "Acme"), role(22, "Bolt")))

    override fun getCurrentUser(): Flowable<UserModel> = Flowable.just(user)
    override fun updateProfilePicture(localPath: String): Flowable<TypedResult<Bitmap>> {
        calls.add("photo $localPath")
        return Flowable.just(TypedResult(true, null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
    }
    override fun getProfilePicture(): Flowable<Bitmap> = Flowable.empty()
    override fun getCurrentSession() = session
    override fun isStaff() = staff
    override fun hasSession() = session != null
    override fun getRoleName(context: Context, id: Int) = if (id == 4) "Account Owner" else null
    override fun hasSessionExpired() = expired
    override fun renewSession(): Flowable<OperationResult> {
        // When renews is true the next expiry check passes; when false the session stays expired.
        // The result carries renews.
        calls.add("renew"); expired = !renews
        return Flowable.just(OperationResult(renews))
    }
    override fun syncUser(): Flowable<OperationResult> {
        // Writes to the same ran list as TestSync, so a full sync records both "user" and
        // "hazards".
        CommonTestApp.ran.add("user")
        return Flowable.just(OperationResult(userSynced))
    }
    override fun searchUserCompanies(query: String): Flowable<List<CompanyModel>> =
        Flowable.just(listOf(CompanyModel(21, "Acme"), CompanyModel(23, "Acorn"), CompanyModel(22, "Bolt")).filter { it.name!!.contains(query, true) })
    override fun setCompanyContext(companyId: Int, companyName: String): Flowable<Boolean> {
        calls.add("company $companyId $companyName")
        return Flowable.just(true)
    }

    private fun role(id: Int, name: String) = CompanyRoleModel().apply { customerId = id; customerName = name; roleId = 4 }
}

/** An app sync provider: records that it ran. */
object TestSync : SyncProvider {
    /**
     * The case differs from the name the sync test passes to SyncManager.sync.
     */
    override val name = "test.HazardSyncProvider"
    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> {
        CommonTestApp.ran.add("hazards")
        return Flowable.just(OperationResult(true))
    }
}

/** An app person search provider (as the app's PersonnelSearchProvider): two fixed people. */
object PersonnelSearch : PersonSearchProvider {
    override fun getType() = PersonType.PERSONNEL
    override fun search(keyword: String?): Flowable<List<PersonSearchResultModel>> {
        // Records the keyword as received and returns the people unsorted, so any ordering seen in
        // a result comes from the library.
        CommonTestApp.keywords.add(keyword)
        return Flowable.just(listOf(PersonSearchResultModel("p2", "Grace Hopper", PersonType.PERSONNEL),
            PersonSearchResultModel("p1", "Ada Lovelace", PersonType.PERSONNEL)))
    }
}

/** An app asset search provider: three fixed assets, out of title order. */
object AssetSearch : AssetSearchProvider {
    override fun search(keyword: String?): Flowable<List<AssetSearchResultModel>> {
        CommonTestApp.keywords.add(keyword)
        // The list is not in title order, so the tests check that the library sorts it.
        return Flowable.just(listOf(AssetSearchResultModel("a3", "Truck", "B3", odometerUnit = "km"),
            AssetSearchResultModel("a1", "Crane", "B1", odometerUnit = null), AssetSearchResultModel("a2", "Loader", "B2", odometerUnit = null)))
    }
}

/** A plain screen with the library's theme, to host its dialogs and views. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the library's theme is in place before AppCompat sets up
        // the window.
        setTheme(R.style.Theme_StemsCommon)
        super.onCreate(savedInstanceState)
    }
}

/**
 * Lets main-thread work run, its clock moving with real time, until [done] holds while Rx work on other
 * threads finishes (10 s at most).
 */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        // Moves the paused main looper's clock 5 ms forward and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
        if (done()) return
        // Gives threads off the main looper real time to finish between checks.
        Thread.sleep(5)
    }
    // Fails the calling test once 10 s pass without the condition holding.
    throw AssertionError("condition not reached")
}
