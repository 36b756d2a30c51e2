/*
 * Exercises the older Java layer (services, managers, data-access stores, the upload worker and
 * file handling) as the app joins it, against StandInServer. Before each test the session is
 * cleared and each store's static singleton is reset by reflection, so every test's Application
 * gets fresh stores. After each test the session is cleared again and Koin is stopped. Helpers
 * start services through Robolectric and collect their local broadcasts, run HazardUploadWorker on
 * its own executor, read cached hazards through HazardRepository, round-trip filters through a
 * Parcel and query SQLite directly.
 */
package au.com.welmetix.stemsone

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemsone.business.RiskMatrixBusiness
import au.com.welmetix.stemsone.business.UserManager
import au.com.welmetix.stemsone.business.events.EventFilter
import au.com.welmetix.stemsone.business.files.FileManager
import au.com.welmetix.stemsone.business.filtering.FilteringProviderFactory
import au.com.welmetix.stemsone.business.hazards.Hazard
import au.com.welmetix.stemsone.business.hazards.HazardFilter
import au.com.welmetix.stemsone.business.hazards.HazardLogic
import au.com.welmetix.stemsone.business.hazards.HazardManager
import au.com.welmetix.stemsone.business.hazards.HazardsLoaderService
import au.com.welmetix.stemsone.business.hazards.SubmitHazardService
import au.com.welmetix.stemsone.business.notifications.NotificationsManager
import au.com.welmetix.stemsone.business.orgStructure.OrgStructureManager
import au.com.welmetix.stemsone.business.session.SessionContext
import au.com.welmetix.stemsone.business.users.UserSettings
import au.com.welmetix.stemsone.data.access.HazardsDataAccess
import au.com.welmetix.stemsone.data.access.NotificationsDataAccess
import au.com.welmetix.stemsone.data.access.OrgStructureDataAccess
import au.com.welmetix.stemsone.data.access.SessionDataAccess
import au.com.welmetix.stemsone.data.access.UserDataAccess
import au.com.welmetix.stemsone.data.access.UserRoleDataAccess
import au.com.welmetix.stemsone.data.access.UserSettingsDataAccess
import au.com.welmetix.stemsone.data.apis.HazardApi
import au.com.welmetix.stemsone.data.apis.OrgStructureApi
import au.com.welmetix.stemsone.data.entities.UserSessionEntity
import au.com.welmetix.stemsone.data.sql.StemsMobileDbHelper
import au.com.welmetix.stemsone.domain.entities.HazardActionDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.domain.entities.HazardPhotoDomain
import au.com.welmetix.stemsone.domain.repositories.HazardRepository
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository
import au.com.welmetix.stemsone.domain.riskmatrix.RiskMatrixDatum
import au.com.welmetix.stemsone.domain.useCases.HazardsUseCase
import au.com.welmetix.stemsone.services.HazardUploadWorker
import au.com.welmetix.stemsone.utils.DateUtils
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Modifier
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** The older Java layer as the app joins it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class JavaLayerTest {
    /**
     * A getter, so every access returns the Application of the test now running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Read on each access from the global context, so it always reaches the Koin instance started
     * for the current test.
     */
    private val koin get() = GlobalContext.get().koin

    /** The older layer keeps its session and stores in statics bound to the first Application that asked; each test gets its own. */
    @Before fun fresh() {
        SessionContext.clear(app)
        for (c in listOf(UserDataAccess::class.java, UserRoleDataAccess::class.java, UserSettingsDataAccess::class.java, SessionDataAccess::class.java,
                HazardsDataAccess::class.java, OrgStructureDataAccess::class.java, NotificationsDataAccess::class.java))
            // For each class, takes its one static field whose type is the class itself, the
            // singleton, and sets it to null. `single` throws if there is none or more than one,
            // so setup fails outright if that shape changes.
            c.declaredFields.single { Modifier.isStatic(it.modifiers) && it.type == c }.apply { isAccessible = true }.set(null, null)
    }

    /**
     * Clears the session before stopping Koin, mirroring the clear in `fresh`.
     */
    @After fun stop() { SessionContext.clear(app); stopKoin() }

    // ---------------------------------------------------------------- hazard submit

    @Test
    fun submitsSavedDraftWithActionsAndPhotosEditsItAndUploadsPendingHazards() {
        // Signs in as a seed user; every hazard built below takes its user and company from this
        // session.
        StandInServer.signIn(NOAH)
        // An 8×8 PNG in the files directory serves as the hazard photo.
        val photo = File(app.filesDir, "site.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val useCase = koin.get<HazardsUseCase>()

        // a saved draft, submitted through SubmitHazardService: POST hazards, then POST hazards/{id}/photo
        useCase.saveHazardDraft(hazard("Leaking hydraulic hose", photo)).await()
        submit(hazard("Leaking hydraulic hose", photo).apply { id = hazards(DRAFT).single().id })
        // `single()` requires the server to hold exactly one hazard matching the keyword.
        val posted = HazardApi(app).getHazards(HazardFilter().apply { keywordFilter = "Leaking hydraulic hose" }).items.single()
        assertEquals(listOf("Check hoses weekly"), posted.suggestedActions.map { it.action })
        // Type 1, sub type 101 and one photo, as `hazard()` sets them.
        assertEquals(listOf(1, 101, 1), listOf(posted.typeId, posted.subTypeId, posted.photos.size))
        assertEquals(emptyList<HazardDomain>(), hazards(DRAFT))
        assertEquals(listOf(posted.serverId), hazards(SUBMITTED).map { it.serverId })

        // an edit carries the server id: PUT hazards/{id}
        submit(hazard("Leaking hydraulic hose, replaced", null).apply { serverId = posted.serverId })
        assertEquals("Leaking hydraulic hose, replaced", HazardApi(app).getHazards(HazardFilter().apply { keywordFilter = "replaced" }).items.single().title)

        // offline, the form saves the hazard as pending and queues HazardUploadWorker with its id
        val sent = useCase.saveNoNetHazardDraft(hazard("Frayed sling", photo).apply { approvalStatus = PENDING }).await().single()
        // This hazard's type id is one the later post fails on.
        val refused = useCase.saveNoNetHazardDraft(hazard("Unknown type", null).apply { approvalStatus = PENDING; typeId = 99 }).await().single()
        assertEquals(ListenableWorker.Result.success(), runUploadWorker(sent))
        // The worker reports success for both hazards; only the cached statuses below tell the
        // posted one from the failed one.
        assertEquals(ListenableWorker.Result.success(), runUploadWorker(refused))
        val frayed = HazardApi(app).getHazards(HazardFilter().apply { keywordFilter = "Frayed sling" }).items.single()
        assertEquals(listOf(listOf("Check hoses weekly"), 1), listOf(frayed.suggestedActions.map { it.action }, frayed.photos.size))
        // After a successful upload, the pending hazard is cached as Submitted under the server's
        // id.
        assertEquals(listOf(frayed.serverId), hazards(SUBMITTED).filter { it.title == "Frayed sling" }.map { it.serverId })
        // the failed post leaves the hazard pending, under its own id
        assertEquals(listOf(refused), hazards(PENDING).map { it.id })
    }

    // ---------------------------------------------------------------- the SQLite store

    @Test
    fun storesUsersRolesSettingsSessionsHazardsTypesOrgStructuresAndNotifications() {
        // Signs in as a second seed user; the ids 2 and 101 used below are that user and company.
        StandInServer.signIn(OLIVIA)
        // the user of the app's session, synced into the store and read back by UserManager
        val users = UserManager(app)
        assertFalse(users.syncCurrentUser().hasError())
        val user = users.currentUser
        assertEquals(listOf("Olivia", "Bennett"), listOf(user.givenName, user.familyName))
        // settings: one row per user and company
        users.saveSettings(UserSettings().apply { userId = 2; companyId = 101; lastSync = 5 })
        // The second save for the same user and company replaces the first, so 7 is read back, not
        // 5.
        users.saveSettings(UserSettings().apply { userId = 2; companyId = 101; lastSync = 7 })
        assertEquals(7L, users.settings.lastSync)
        // sessions
        val sessions = SessionDataAccess.get(app)
        sessions.save(UserSessionEntity().apply { userId = 2; sid = "a"; accessToken = "t1"; expiration = 10 })
        // A second session for the same user replaces the first; `get(2)` returns the latest one.
        sessions.save(UserSessionEntity().apply { userId = 2; sid = "b"; accessToken = "t2"; expiration = 20 })
        assertEquals(listOf("b", "t2", 20L), sessions.get(2).let { listOf(it.sid, it.accessToken, it.expiration) })
        // hazards with actions and photos, and hazard types with sub types, as syncAll stores them
        val hazards = HazardManager(app)
        val synced = hazards.syncAll()
        // The sync's error text is the assertion message.
        assertFalse(synced.error, synced.hasError())
        val server = HazardApi(app).getHazards().items
        // Compares sorted server ids, so the order of the store and the server does not matter.
        assertEquals(server.map { it.serverId }.sorted(), hazards.getHazards(null).map { it.serverId }.sorted())
        val cabling = hazards.getHazards(null).single { it.title == "Loose cabling across walkway" }
        assertEquals(listOf("Install overhead cable hooks"), cabling.suggestedActions.map { it.action })
        // A synced photo keeps its server path.
        assertEquals("/hazards/download/2011", cabling.photos.single().serverPath)
        assertEquals(listOf("Slips, trips and falls", "Working at heights", "Noise"), hazards.types.single { it.type == "Physical" }.subTypes.map { it.subType })
        // a fetch the server refuses leaves the stored hazards in place
        val token = SessionContext.load(app).accessToken
        SessionContext.load(app).apply { accessToken = "refused" }.save(app)
        assertTrue(hazards.syncAll().hasError())
        // The failed sync left the stored hazards unchanged.
        assertEquals(server.map { it.serverId }.sorted(), hazards.getHazards(null).map { it.serverId }.sorted())
        SessionContext.load(app).apply { accessToken = token }.save(app)
        // org structures
        val orgs = OrgStructureManager(app)
        assertFalse(orgs.sync().hasError())
        // The org structures come back in the server's order.
        assertEquals(OrgStructureApi(app).orgStructures.items.map { it.id }, orgs.all.map { it.id })
        // notifications: cleared for the current user and company
        NotificationsDataAccess.get(app).insert(2, 101, "201", "hazard")
        NotificationsDataAccess.get(app).insert(2, 101, "202", "hazard")
        // `clearAsync` clears on another thread, so `waitFor` polls until only row 202 remains.
        NotificationsManager(app).clearAsync("hazard", "201")
        waitFor { rows("select referrer_id from notifications") == listOf("202") }
        // the schema holds every table of SchemaFactory
        assertTrue(rows("select name from sqlite_master where type = 'table'").containsAll(listOf("hazard_actions", "hazard_photos", "hazards",
            "hazard_sub_types", "hazard_types", "notifications", "orgStructures", "sessions", "users", "user_roles", "user_settings")))
    }

    @Test
    fun hazardsLoaderServiceSyncListsTheServersHazards() {
        StandInServer.signIn(LIAM)
        // Starts the loader service, asking it to sync and list with an empty filter, and takes
        // the last HAZARDS_LOADED broadcast it sends.
        val loaded = broadcasts("au.com.welmetix.stemsone.actions.HAZARDS_LOADED") {
            Robolectric.buildService(HazardsLoaderService::class.java, Intent(app, HazardsLoaderService::class.java)
                .putExtra(KEY + "SHOULD_SYNC_KEY", true).putExtra(KEY + "HAZARD_FILTER_KEY", HazardFilter())).create().startCommand(0, 1)
        }.last()
        // The broadcast's hazard list must hold exactly the server's hazards, compared by sorted
        // server id.
        assertEquals(HazardApi(app).getHazards().items.map { it.serverId }.sorted(),
            loaded.getParcelableArrayListExtra<Hazard>(KEY + "HAZARDS_KEY")!!.map { it.serverId }.sorted())
    }

    // ---------------------------------------------------------------- risk score

    @Test
    fun scoresTheChosenRowAndColumn() {
        StandInServer.signIn(LIAM)
        // The matrix and its scores come from the server through ReportsRepository.
        val business = RiskMatrixBusiness(koin.get<ReportsRepository>().getRemoteRiskMatrix().await().single())
        // the dialog joins the business's matrix and scores into the datum it parses
        val data = RiskMatrixDatum().apply { matrix = business.riskMatrix; riskScores = business.riskScores }
        val score = business.parseFormula(data, 4, 14) // Likely x Major
        assertEquals(19, score.riskScoreId)
        assertEquals("High\nLikely x Major = 16", score.riskScoreText)
        // The score id maps back to the row and column labels it was built from.
        assertEquals(listOf("Likely", "Major"), listOf(business.getRowTextByScore(data, 19), business.getColTextByScore(data, 19)))
        // Parsing the score id alone gives the same text `parseFormula` gave, so a stored score id
        // round-trips.
        assertEquals(score.riskScoreText, business.parseRiskScore(19, data).riskScoreText)
    }

    // ---------------------------------------------------------------- the rules the screens rest on

    @Test
    fun hazardAndEventRulesFileDownloadsAndDates() {
        // only an approved or rejected hazard may be edited
        val logic = HazardLogic(app)
        // Only "Approved" and "Rejected" allow editing; "Submitted", "Pending" and a null status
        // do not.
        assertEquals(listOf(false, true, true, false, false), listOf("Submitted", "Approved", "Rejected", "Pending", null).map { logic.canEdit(Hazard().apply { approvalStatus = it }) })
        // a hazard must match every criterion set; the dates bound inclusively, the keyword also finds the description
        fun h(title: String, date: Long, typeId: Int = 2, statusId: Int = 3, approval: String = "Approved") =
            Hazard().apply { this.title = title; this.date = date; this.typeId = typeId; this.statusId = statusId; approvalStatus = approval }
        // Traced against the filter: "Oil spill" (date 50) and "Late spill" (250) fall outside 100
        // to 200, "Spill at gate" has type 1, "Spill near tank" is Pending, "Dry dock" lacks the
        // keyword, and "Spill on ramp" has status id 1, which fails Controlled where the default 3
        // passes. "Drum" matches on its description, and "Spill kit empty" matches with lower-case
        // "approved" at the bound 200, so the keyword and approval compare ignoring case.
        val all = listOf(h("Oil spill", 50), h("Drum", 100).apply { description = "Fuel spill" }, h("Spill kit empty", 200, approval = "approved"),
            h("Spill at gate", 150, typeId = 1), h("Spill near tank", 150, approval = "Pending"), h("Late spill", 250), h("Dry dock", 150), h("Spill on ramp", 150, statusId = 1))
        // Round-trips the filter through a Parcel, as happens when it travels in an Intent, so the
        // test checks the filter as read back.
        val filter = parcelled(HazardFilter().apply { keywordFilter = "SPILL"; approvalFilter = "APPROVED"; startDate = 100; endDate = 200; typeId = 2; addStatus("Controlled") }, HazardFilter.CREATOR)
        assertEquals(listOf("Drum", "Spill kit empty"), FilteringProviderFactory.getHazardProvider(app).filter(all, filter).map { it.title })
        // A filter with no criteria returns the list unchanged.
        assertEquals(all, FilteringProviderFactory.getHazardProvider(app).filter(all, HazardFilter()))
        // an event filter is empty until one criterion is set, and clear empties it again
        val events = parcelled(EventFilter().apply { addStatus("Open"); addStatus("Open"); endDate = 9 }, EventFilter.CREATOR)
        assertEquals(listOf(listOf("Open"), false, 9L), listOf(events.statuses, events.isEmpty, events.endDate))
        assertTrue(events.apply { clear() }.isEmpty)
        // dates in the device's locale and zone
        val (locale, zone) = Locale.getDefault() to TimeZone.getDefault()
        try {
            Locale.setDefault(Locale.US); TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            val time = 1614866700000L // 4 March 2021 14:05 UTC
            assertEquals("Mar 4, 2021", DateUtils.toShortDate(time))
            // The `.` between the time and PM matches any one character, so both a plain space and
            // a narrow no-break space pass.
            assertTrue(DateUtils.toShortTime(time).matches(Regex("2:05.PM")) && DateUtils.toLongDateTime(time).matches(Regex("March 4, 2021.*2:05.PM")))
        } finally { Locale.setDefault(locale); TimeZone.setDefault(zone) }
        // a file downloads into the files directory under its prefix, and deleteAll removes only the prefix's files
        val token = StandInServer.signIn(LIAM).accessToken
        val files = FileManager(app)
        val got = files.downloadFile("https://api.backend.example/hazards/download/2011", "walkway.png", "hazard_file_", token)
        assertFalse(got.error, got.hasError())
        // The saved name is the prefix, digits and the given name's extension; the file must be
        // non-empty.
        assertTrue(got.uri.matches(Regex("hazard_file_\\d+\\.png")) && File(app.filesDir, got.uri).length() > 0)
        // An unknown download id yields an error result.
        assertTrue(files.downloadFile("https://api.backend.example/hazards/download/999999", "x.png", "hazard_file_", token).hasError())
        files.addPhotoToGallery(File(app.filesDir, got.uri).path) // the photos dialog's camera shot, offered to the media scanner
        // The media-scanner broadcast carries the file's URI.
        assertEquals(Uri.fromFile(File(app.filesDir, got.uri)), shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data)
        // A file outside the prefix must survive `deleteAll`.
        val other = File(app.filesDir, "site.png").apply { writeText("x") }
        files.deleteAll("hazard_file_")
        assertEquals(listOf(false, true), listOf(File(app.filesDir, got.uri).exists(), other.exists()))
    }

    // ---------------------------------------------------------------- helpers

    private fun hazard(title: String, photo: File?) = HazardDomain().apply {
        // Builds a complete hazard for the signed-in session's user and company, with one
        // suggested action, and adds the photo as a file URI string only when one is given.
        val session = koin.get<AuthenticationProvider>().currentSession!!
        userId = session.sub!!; companyId = session.companyId!!
        this.title = title; description = "Reported by the test"; date = System.currentTimeMillis(); typeId = 1; subTypeId = 101
        orgStructureId = "os-101-2"; action = "Area taped off"; location = "Loading dock"; locationLatitude = -33.86; locationLongitude = 151.2
        actions.add(HazardActionDomain(action = "Check hoses weekly"))
        photo?.let { photos.add(HazardPhotoDomain().apply { localPath = Uri.fromFile(it).toString() }) }
    }

    /** Starts SubmitHazardService as the form does and waits for its last progress broadcast, which must carry no error. */
    private fun submit(hazard: HazardDomain) {
        // Stops waiting at the first progress broadcast that reports an error or 100% progress.
        val last = broadcasts("au.com.welmetix.stemsone.actions.HAZARDS_SUBMIT_PROGRESS", { it.getBooleanExtra(KEY + "HAS_ERROR_KEY", false) || it.getFloatExtra(KEY + "PROGRESS_KEY", 0f) == 100f }) {
            Robolectric.buildService(SubmitHazardService::class.java, Intent(app, SubmitHazardService::class.java).putExtra(KEY + "HAZARD_KEY", hazard)).create().startCommand(0, 1)
        }.last()
        // HAS_ERROR defaults to true, so a broadcast lacking the flag fails; ERROR_KEY supplies
        // the message.
        assertFalse(last.getStringExtra(KEY + "ERROR_KEY"), last.getBooleanExtra(KEY + "HAS_ERROR_KEY", true))
    }

    /** Builds HazardUploadWorker from the input the form queues and runs it on a background executor, as WorkManager does. */
    private fun runUploadWorker(localHazardId: Long): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        // Passes the local hazard id under KEY_HAZARD_INPUT with run attempt 1; the progress and
        // foreground updaters return futures that are never completed.
        val params = WorkerParameters(UUID.randomUUID(), Data.Builder().putLong("KEY_HAZARD_INPUT", localHazardId).build(), emptyList(), WorkerParameters.RuntimeExtras(),
            1, executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(), ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() })
        val worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(app, HazardUploadWorker::class.java.name, params)!!
        // Waits up to 20 seconds for the worker's result.
        return worker.startWork().get(20, TimeUnit.SECONDS)
    }

    private fun hazards(status: String): List<HazardDomain> {
        val session = koin.get<AuthenticationProvider>().currentSession!!
        // `take(1)` keeps the first emission of the cached-hazards stream, which is then filtered
        // by approval status.
        return koin.get<HazardRepository>().getCachedHazards(session.sub!!, session.companyId!!).take(1).await().single().filter { it.approvalStatus == status }
    }

    private fun <T> parcelled(value: android.os.Parcelable, creator: android.os.Parcelable.Creator<T>): T {
        val parcel = android.os.Parcel.obtain()
        // Rewinds the parcel to position 0 before reading it back, and recycles it in `finally`
        // even if reading throws.
        try { value.writeToParcel(parcel, 0); parcel.setDataPosition(0); return creator.createFromParcel(parcel) } finally { parcel.recycle() }
    }

    /**
     * Returns the first column of each row, closing both the cursor and the database.
     */
    private fun rows(sql: String): List<String> = StemsMobileDbHelper(app).readableDatabase.use { db ->
        db.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    private fun waitFor(done: () -> Boolean) {
        // Allows 10 seconds; `check` throws "timed out" once that passes.
        val end = System.currentTimeMillis() + 10_000
        // Idles the main looper on each pass so that posted callbacks and local broadcasts are
        // delivered.
        while (!done()) { check(System.currentTimeMillis() < end) { "timed out" }; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    /** Runs [start] and lets main-looper callbacks run until a local broadcast of [action] satisfies [last]; returns those received. */
    private fun broadcasts(action: String, last: (Intent) -> Boolean = { true }, start: () -> Unit): List<Intent> {
        val got = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() { override fun onReceive(c: Context, i: Intent) { got.add(i) } }
        val manager = LocalBroadcastManager.getInstance(app)
        // The filter also takes the default category, so intents carrying it still match.
        manager.registerReceiver(receiver, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // The receiver is unregistered even when `start` throws or the wait times out.
        try { start(); waitFor { got.any(last) } } finally { manager.unregisterReceiver(receiver) }
        return got
    }

    /**
     * Seed-user sign-in names, the approval-status strings the tests compare, and the prefix
     * shared by every Intent extra key.
     */
    companion object {
        const val LIAM = "liam.carter@harbour.example"
        const val OLIVIA = "olivia.bennett@harbour.example"
        const val NOAH = "noah.williams@harbour.example"
        const val DRAFT = "Draft"
        const val PENDING = "Pending"
        const val SUBMITTED = "Submitted"
        const val KEY = "au.com.welmetix.stemsone.BundleKeys."
    }
}
