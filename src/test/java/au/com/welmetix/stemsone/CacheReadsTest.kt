/*
 * Drives each screen's view model, as Koin builds it, against StandInServer and checks what it
 * reads back from the local cache. Each test signs in first, then gets its view models through
 * koinGet, runs a sync or load call, and reads the resulting status and data through `after`,
 * which returns the field's value once the call in its block has run. The dashboard and
 * org-structure tests run a SyncManager sync before reading, so the cache is filled first. Koin is
 * stopped after every test.
 */
package au.com.welmetix.stemsone

import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.syncing.SyncManager
import au.com.welmetix.stemscommon.viewModels.Status
import au.com.welmetix.stemsone.domain.entities.HazardFilterDomain
import au.com.welmetix.stemsone.domain.syncing.Providers
import au.com.welmetix.stemsone.ui.viewModels.ActionsViewModel
import au.com.welmetix.stemsone.ui.viewModels.DashboardViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.EventViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardDetailsViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardFormViewModel
import au.com.welmetix.stemsone.ui.viewModels.HazardsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screens' reads: each view model (as Koin builds it) over its use case and the cache, for seed user 1 (company 101). */
@RunWith(RobolectricTestRunner::class)
class CacheReadsTest {
    /**
     * Stops the global Koin context after each test, so objects it built in one test do not carry
     * into the next.
     */
    @After fun stop() = org.koin.core.context.stopKoin()

    // Hazard sync, filter and paging, and the hazard details with its actions and photos.
    @Test
    fun hazardsAreFilteredPagedAndReadBack() {
        StandInServer.signIn()
        val vm = koinGet<HazardsViewModel>()
        val synced = vm.hazards.after { vm.syncData() }
        assertEquals(Status.SUCCESS, synced.status)
        // Only requires the five seeded hazards to be present, so any other hazards in the result
        // do not fail the check.
        assertTrue(synced.data!!.map { it.serverId }.containsAll(listOf(201, 202, 203, 204, 205)))
        val d = koinGet<HazardDetailsViewModel>()
        // The details view model loads by local id, so this maps a server id to the synced row's
        // `id` before loading.
        fun details(serverId: Int) = d.hazard.after { d.loadHazard(synced.data!!.first { it.serverId == serverId }.id) }.data!!
        assertEquals(listOf("Replace guard", "Toolbox talk on grinder use"), details(202).actions.map { it.action })
        assertEquals(1, details(201).photos.size)
        // Type 1 with status Controlled leaves hazard 201 alone.
        val filtered = vm.hazards.after { vm.filter(HazardFilterDomain(typeId = 1, statuses = arrayListOf("Controlled"))) }
        assertEquals(listOf(201), filtered.data!!.map { it.serverId })
        // A plain reload still returns only 201, so the filter set above stays on the view model
        // across later loads.
        assertEquals(listOf(201), vm.hazards.after { vm.loadHazards() }.data!!.map { it.serverId })
        // The single filtered hazard sits on the first page, so page 2 comes back empty.
        assertEquals(0, vm.hazards.after { vm.loadPagedHazards(2) }.data!!.size)
    }

    // Events with their approval data, and one event with its details, actions and photos.
    @Test
    fun eventsWithApprovalDataAreReadBack() {
        StandInServer.signIn()
        val vm = koinGet<EventViewModel>()
        val events = vm.events.after { vm.syncData() }.data!!
        assertEquals(setOf(301, 302, 303), events.map { it.serverId }.toSet())
        val cut = events.first { it.serverId == 301 }
        assertEquals("Approved", cut.approvalStatus)
        val d = koinGet<EventDetailsViewModel>()
        val event = d.event.after { d.loadEvent(cut.id) }.data!!
        assertEquals("Laceration to left hand", event.eventDetails.single().title)
        assertEquals(listOf("Issue cut-resistant gloves"), event.suggestedActions.map { it.action })
        assertEquals(1, event.photos.size)
        // Persons involved are loaded by the id of the event's single details row, not by the
        // event's own id.
        assertEquals(1, d.personsInvolved.after { d.loadPersonsInvolved(event.eventDetails.single().id) }.data!!.size)
    }

    // My actions (open ones first, closed last) with their logs and documents, and the lookup.
    @Test
    fun myActionsAreReadBackWithTheLookup() {
        StandInServer.signIn()
        val vm = koinGet<ActionsViewModel>()
        val actions = vm.actions.after { vm.syncData() }.data!!
        // The closed action 804 sorts to the end of the list.
        assertEquals(804, actions.last().serverId)
        assertEquals(setOf(801, 803, 804), actions.map { it.serverId }.toSet())
        assertEquals("Action raised", actions.first { it.serverId == 801 }.logs.single().description)
        assertEquals("heat-procedure.txt", actions.first { it.serverId == 803 }.documents.single().name)
        val lookup = vm.actionsLookup.after { vm.getActionsLookup() }.data!!
        assertEquals(listOf("Low", "Medium", "High", "Urgent"), lookup.priorities.map { it.priority })
    }

    // The dashboard after a full sync (reports, counts from the cache, unread news, open actions) and the risk matrix.
    @Test
    fun dashboardDataIsReadBack() {
        StandInServer.signIn()
        // A full sync fills the cache the dashboard counts come from; `single()` requires exactly
        // one result, and it must be a success.
        assertTrue(koinGet<SyncManager>().syncAll(true).await().single().success)
        val vm = koinGet<DashboardViewModel>()
        val status = vm.dashboardData.after { vm.loadDashboardData() }
        assertEquals(Status.SUCCESS, status.status)
        val d = status.data!!
        assertEquals(3, d.safetySummary!!.totalEvents)
        assertEquals(1, d.safetySummary!!.openEvents)
        // Passes with at least five hazards, so the check holds even if the cache counts more.
        assertTrue(d.safetySummary!!.totalHazards >= 5)
        assertEquals(5, d.hazardTypeCounts.size)
        assertEquals(12, d.frequencyRates.size)
        assertEquals(1, d.rejectedHazardCountDomain)
        assertEquals(3, d.unreadNews.size)
        assertEquals(setOf(801, 803), d.actions.map { it.serverId }.toSet())  // the dashboard leaves closed 804 out
        assertEquals(25, vm.riskMatrix.after { vm.getRiskMatrix() }.data!!.scores.size)
    }

    // The org structure tree the hazard form shows (filtered structures: parents and what may be picked).
    @Test
    fun orgStructureTreeIsReadBack() {
        StandInServer.signIn()
        // Only the filtered org-structure provider is synced, which is all the hazard form reads
        // here.
        assertTrue(koinGet<SyncManager>().sync(true, Providers.ORG_STRUCTURE_FILTERED_SYNC_PROVIDER).await().single().success)
        val vm = koinGet<HazardFormViewModel>()
        // The tree nodes are keyed by id, so each node can be looked up for its parent and whether
        // it may be picked.
        val nodes = vm.orgStructuresFiltered.after { vm.loadOrgStructuresFiltered() }.data!!.map { it.toTreeNode() }.associateBy { it.id }
        assertEquals("os-101-1", nodes["os-101-2"]!!.parentId)
        assertTrue(nodes["os-101-2"]!!.selectable)
        assertEquals(false, nodes["os-101-4"]!!.selectable)
    }
}
