/*
 * Checks the Status and data that view models built by Koin publish, including lookups, people
 * lists and failure paths. Most tests sign in without a login, so no login_hint is added to the
 * authorize URL. They then run SyncManager.sync for a single provider before loading through a
 * view model. Every value is read with the after helper, which waits for the next emission. The
 * failure test first runs before any sign-in, then signs in and forces the session to expire.
 */
package au.com.welmetix.stemsone

import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.business.actions.ActionOptions
import au.com.welmetix.stemsone.data.remote.dtos.ActionOptionSubmitDto
import au.com.welmetix.stemsone.domain.syncing.Providers
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardTypesViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import au.com.welmetix.stemsone.ui.viewModels.UsersViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The statuses the view models (as Koin builds them) hand the screens, beyond those the read and write tests see. */
@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    /**
     * Stops Koin after each test, so the session and view models of one test never reach the next.
     */
    @After fun stop() = org.koin.core.context.stopKoin()

    // The hazard types list and the people list (users, personnel, associates of company 101).
    @Test
    fun hazardTypesAndPeopleReachTheirScreens() {
        StandInServer.signIn()
        // Only the hazard types provider is synced, and its single result must report success
        // before the list is loaded.
        assertTrue(koinGet<SyncManager>().sync(true, Providers.HAZARD_TYPES_SYNC_PROVIDER).await().single().success)
        val types = koinGet<HazardTypesViewModel>().let { vm -> vm.types.after { vm.loadTypes() } }
        assertEquals(Status.SUCCESS, types.status)
        // Of the types loaded, the one named Physical must carry exactly three sub-types.
        assertEquals(3, types.data!!.single { it.type == "Physical" }.subTypes.size)
        val people = koinGet<UsersViewModel>().let { vm -> vm.users.after { vm.syncData() } }
        assertEquals(Status.SUCCESS, people.status)
        // groupingBy counts people per type, so the list must hold three users, three personnel
        // and three associates, with no other type.
        assertEquals(mapOf("user" to 3, "personnel" to 3, "associate" to 3), people.data!!.groupingBy { it.type }.eachCount())
    }

    // The event form's cascaded lookups (record, group, type, category, sub-category) and its settings.
    @Test
    fun eventFormLookupsCascade() {
        StandInServer.signIn()
        assertTrue(koinGet<SyncManager>().sync(true, Providers.EVENTS_LOOKUP_SYNC_PROVIDER).await().single().success)
        val vm = koinGet<EventFormViewModel>()
        assertEquals(listOf("Incident", "Near Miss"), vm.eventRecords.after { vm.loadEventRecords() }.data!!.map { it.recordName })
        // Each cascade level is loaded with a number given by the test, and each returns its names
        // in the order shown.
        assertEquals(listOf("Injury / Illness", "Property Damage", "Environmental"), vm.eventRecordGroups.after { vm.loadEventRecordGroups(1) }.data!!.map { it.name })
        assertEquals(listOf("Vehicle damage"), vm.eventTypes.after { vm.loadEventTypes(2) }.data!!.map { it.eventType })
        assertEquals(listOf("Laceration"), vm.eventCategories.after { vm.loadEventCategories(2) }.data!!.map { it.categoryName })
        assertEquals(listOf("Hand", "Arm"), vm.eventSubCategories.after { vm.loadEventSubCategories(2) }.data!!.map { it.subCategoryName })
        // The form's field settings, custom form settings and involvement types are checked only
        // by how many entries each has.
        assertEquals(8, vm.fieldSettings.after { vm.loadFieldSettings() }.data!!.size)
        assertEquals(4, vm.customEventFormSettings.after { vm.loadCustomizedFormFieldSettings() }.data!!.size)
        assertEquals(3, vm.involvementTypes.after { vm.loadInvolvementTypes() }.data!!.size)
    }

    // Error paths: no session, an unknown record, a step the server refuses, and an expired session renewed.
    @Test
    fun failuresReachTheScreensAsStatuses() {
        // With no session yet, the dashboard load must publish ERROR.
        val dashboard = koinGet<DashboardViewModel>()
        assertEquals(Status.ERROR, dashboard.dashboardData.after { dashboard.loadDashboardData() }.status)
        val hazards = koinGet<HazardsViewModel>()
        // Hazards loaded without a session come back as an empty list rather than as an error
        // status.
        assertEquals(emptyList<Any>(), hazards.hazards.after { hazards.loadHazards() }.data)

        StandInServer.signIn()
        val details = koinGet<HazardDetailsViewModel>()
        // Id 9999 matches no hazard, so the details load publishes ERROR.
        assertEquals(Status.ERROR, details.hazard.after { details.loadHazard(9999) }.status)
        val actions = koinGet<ActionsViewModel>()
        val refused = actions.actionOptionResult.after {  // 804 is closed: closing it again is refused (409)
            actions.actionOptions(ActionOptions.RB_CLOSE, ActionOptionSubmitDto().apply { actionId = 804; comment = "again" })
        }
        assertEquals(Status.ERROR, refused.status)

        // Expiration is in epoch seconds; setting it 60 seconds in the past makes the session
        // expired before the sync.
        koinGet<SessionManager>().session!!.apply { expiration = System.currentTimeMillis() / 1000 - 60 }
        val synced = hazards.hazards.after { hazards.syncData() }
        assertEquals(Status.SUCCESS, synced.status)
        assertTrue(synced.data!!.isNotEmpty())
        // The sync still succeeds, and the expiration afterwards lies in the future, so the
        // session was renewed during the sync.
        assertTrue(koinGet<SessionManager>().session!!.expiration!! > System.currentTimeMillis() / 1000)
    }
}
