/*
 * Robolectric tests that drive the library's sync manager, updates provider and person and asset
 * search use cases, taken from Koin, against the wiring, mock web server and test providers of
 * CommonTestApp. Each test gets a new application whose onCreate clears the shared records and
 * makes a new TestAuth, so a test starts with nothing recorded. A test sets device state, auth
 * fields or server responses, blocks on the library's Flowable with await, then checks which
 * providers ran, which requests reached the server and what was returned. Steps within a test
 * depend on their order, because the records are cleared part way and auth fields carry over
 * between steps.
 */
package au.com.welmetix.stemscommon

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.PowerManager
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.CommonTestApp.Companion.auth
import au.com.welmetix.stemscommon.CommonTestApp.Companion.keywords
import au.com.welmetix.stemscommon.CommonTestApp.Companion.ran
import au.com.welmetix.stemscommon.CommonTestApp.Companion.requests
import au.com.welmetix.stemscommon.CommonTestApp.Companion.responses
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.providers.UpdatesProvider
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.syncing.providers.SyncProviders
import au.com.welmetix.stemscommon.useCases.AssetSearchUseCase
import au.com.welmetix.stemscommon.useCases.PersonSearchUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = CommonTestApp::class)
class CommonLibraryTest : KoinComponent {

    /**
     * A getter rather than a stored value, so it always returns the running test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Sets the battery percentage and the interactive flag on the shadow services. The tests
     * expect an unforced sync at 10% with the screen on to run nothing, and one at 15% with the
     * screen off to run the providers.
     */
    private fun device(battery: Int, screenOn: Boolean) {
        shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, battery)
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsInteractive(screenOn)
    }

    /**
     * The code takes single() of what await returns, so the call must yield exactly one result;
     * its success flag is returned.
     */
    private fun syncAll(force: Boolean) = get<SyncManager>().syncAll(force).await().single().success

    @Test
    fun syncRunsTheRegisteredProvidersBehindTheConditions() {
        device(battery = 10, screenOn = true)
        // A sync refused by the device conditions still reports success, but no provider runs and
        // no request is sent.
        assertTrue("refused conditions skip the sync", syncAll(false))
        assertTrue(ran.isEmpty() && requests.isEmpty())

        assertTrue("forced: battery and screen are skipped", syncAll(true))
        // "hazards" comes from TestSync and "user" from TestAuth.syncUser. The list is sorted
        // because the test does not rely on the order the providers run in.
        assertEquals(listOf("hazards", "user"), ran.sorted())
        // The header is added by the interceptor that CommonTestApp passes to stemsCommon.
        assertEquals("Bearer at-1", requests.single { it.path == "/accounts/updates" }.getHeader("Authorization"))

        ran.clear()
        // The name differs in case from TestSync.name ("test.HazardSyncProvider"), so the test
        // expects the lookup by name to ignore case.
        assertTrue(get<SyncManager>().sync(true, "TEST.hazardsyncprovider").await().single().success)
        assertEquals(listOf("hazards"), ran)

        ran.clear()
        device(battery = 15, screenOn = false)
        assertTrue(syncAll(false))
        assertEquals(listOf("hazards", "user"), ran.sorted())
    }

    @Test
    fun syncIsRefusedWithoutNetworkOrSessionAndAFailingProviderDoesNotStopTheOthers() {
        // TestAuth.syncUser now returns a failed OperationResult.
        auth.userSynced = false
        assertFalse("a failing provider gives false at once", syncAll(true))
        // The false result can arrive before every provider has finished, so the test polls until
        // both entries are recorded.
        until { ran.size == 2 }
        assertEquals("the providers after the failing one still run", listOf("hazards", "user"), ran.sorted())

        ran.clear()
        // With an expired session that renews, renewSession runs once and clears the expiry, so
        // the sync still succeeds.
        auth.expired = true
        auth.userSynced = true
        assertTrue(syncAll(true))
        assertEquals(listOf("renew"), auth.calls)
        // With renews false, renewSession leaves expired true, so the sync reports false.
        auth.expired = true; auth.renews = false
        assertFalse(syncAll(true))
        auth.session = null
        assertFalse(syncAll(true))
        assertFalse("unknown provider", get<SyncManager>().sync(true, "nope").await().single().success)

        ran.clear()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        // Without a network the sync still reports success, unlike a missing session, which
        // reports false.
        assertTrue(syncAll(true))
        assertTrue("no network: nothing runs even when forced", ran.isEmpty())
    }

    @Test
    fun updatesAreFetchedCachedMarkedSeenAndTheirAttachmentsDownloaded() {
        val provider = get<UpdatesProvider>()
        val remote = provider.getRemoteUpdates().await().single()
        assertTrue(remote.success && remote.isConnected)
        // The ids of both updates in server order (31, 32), followed by the single attachment of
        // the second update (41).
        assertEquals(listOf(31L, 32L, 41L), remote.data!!.map { it.serverId } + remote.data!![1].attachments.map { it.serverId })

        // A forced sync of the updates provider fills the cache that getCachedUpdates reads.
        get<SyncManager>().sync(true, SyncProviders.UPDATES_SYNC_PROVIDER).await()
        val cached = provider.getCachedUpdates().await().single()
        // Sorted by dateMillis: "New" (2000) comes before "Old" (1000).
        assertEquals("newest first", listOf("New", "Old"), cached.map { it.title })
        val update = cached[0]
        assertEquals(listOf(32L, "c2", 2000L, false, 1), listOf(update.serverId, update.content, update.dateMillis, update.seen, update.totalAttachments))
        val attachment = update.attachments.single()
        // updateId is the local id of the cached update, while updateServerId keeps the server's
        // 32.
        assertEquals(listOf(update.id, 32L, 41L, "Guide", ".pdf", 5L), attachment.run {
            listOf(updateId, updateServerId, serverId, attachmentName, attachmentFileExtension, attachmentFileSize) })
        assertTrue(cached[1].attachments.isEmpty())

        // The server answers /accounts/updates/32/seen with success true, so the cached flag of
        // update 32 is turned on.
        assertEquals(listOf(true), provider.markAsSeen(32).await())
        assertEquals("POST", requests.last().method)
        assertEquals(listOf(true, false), provider.getCachedUpdates().await().single().map { it.seen })

        // The file is written under app.filesDir, and its content is the "PDF-1" body served for
        // attachment 41.
        val file = provider.downloadAttachment(app, attachment).await().single()
        assertTrue(file, file.startsWith("update_attachment_") && file.endsWith(".pdf"))
        assertEquals("PDF-1", File(app.filesDir, file).readText())
    }

    @Test
    fun aNewSyncReplacesTheCachedUpdatesAndARefusedSeenLeavesTheUpdateUnseen() {
        val provider = get<UpdatesProvider>()
        val sync = get<SyncManager>()
        sync.sync(true, SyncProviders.UPDATES_SYNC_PROVIDER).await()
        // Downloads an attachment so that a file exists for the next sync to clear.
        provider.downloadAttachment(app, provider.getCachedUpdates().await().single()[0].attachments.single()).await()
        // The override lasts only for this test, because onCreate restores DEFAULT_RESPONSES.
        responses["/accounts/updates"] = """[{"id":33,"title":"Only","content":"c","dateMillis":3000,"seen":false,"totalAttachments":0,"attachments":[]}]"""
        sync.sync(true, SyncProviders.UPDATES_SYNC_PROVIDER).await()
        assertEquals(listOf(33L), provider.getCachedUpdates().await().single().map { it.serverId })
        assertTrue("attachment files are cleared", app.filesDir.list()!!.none { it.startsWith("update_attachment") })

        // The server refuses this call, so markAsSeen returns false and the cached flag stays off.
        responses["/accounts/updates/33/seen"] = """{"success":false,"error":"no"}"""
        assertEquals(listOf(false), provider.markAsSeen(33).await())
        assertFalse(provider.getCachedUpdates().await().single()[0].seen)
    }

    @Test
    fun personAndAssetSearchesGoThroughTheRegisteredProvidersSorted() {
        // Users come from the /users endpoint and personnel from PersonnelSearch. The expected
        // order is by name, and for the two people named Ada Lovelace the USER entry comes before
        // the PERSONNEL one.
        val people = get<PersonSearchUseCase>().performSearch("a", PersonType.USER.ordinal, PersonType.PERSONNEL.ordinal, PersonType.ASSOCIATE.ordinal)
            .await().single()
        assertEquals(listOf("Ada Lovelace USER", "Ada Lovelace PERSONNEL", "Charles Babbage USER", "Grace Hopper PERSONNEL"),
            people.map { "${it.name} ${it.type}" })
        // The numeric id 7 from the /users JSON comes back as a string.
        assertEquals("7", people[0].id)
        // Only the users search goes over HTTP; PersonnelSearch records its keyword in keywords
        // instead.
        assertEquals("/users?q=a", requests.single().path)
        assertEquals(listOf<String?>("a"), keywords)

        // A keyword of only spaces is expected to reach the providers as null and to leave the q
        // parameter off.
        get<PersonSearchUseCase>().performSearch("  ", PersonType.USER.ordinal, PersonType.PERSONNEL.ordinal).await()
        assertEquals("a blank keyword is sent as none", "/users", requests.last().path)
        assertEquals(null, keywords.last())

        val assets = get<AssetSearchUseCase>().performSearch("cr").await().single()
        // AssetSearch returns Truck, Crane, Loader, so the sorting by title is done in the
        // library.
        assertEquals(listOf("Crane", "Loader", "Truck"), assets.map { it.title })
        assertEquals("cr", keywords.last())
        get<AssetSearchUseCase>().performSearch("").await()
        assertEquals(null, keywords.last())
    }

    @Test
    fun searchWithoutAUsableSessionFindsNothing() {
        // With an expired session that cannot be renewed, the asset search returns an empty list
        // after one renewal attempt.
        auth.expired = true; auth.renews = false
        assertTrue(get<AssetSearchUseCase>().performSearch("cr").await().single().isEmpty())
        assertEquals(listOf("renew"), auth.calls)
        auth.session = null
        assertTrue(get<PersonSearchUseCase>().performSearch("a", PersonType.USER.ordinal).await().single().isEmpty())
        // Neither refused search reaches a provider or the server.
        assertTrue(requests.isEmpty() && keywords.isEmpty())
    }
}
