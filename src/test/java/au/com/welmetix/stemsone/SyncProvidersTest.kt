package au.com.welmetix.stemsone

import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemscommon.syncing.SyncManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncProvidersTest {
    @After fun stop() = stopKoin()

    // Issue 4 job 1 and issue 6 "one sync provider per remote": every provider StemsOneApplication registers
    // stores what its remote returns (seed.json, company 101, user 1) into Room.
    @Test
    fun eachRegisteredProviderStoresItsRemoteIntoRoom() {
        StandInServer.signIn()
        assertTrue(koinGet<SyncManager>().syncAll(true).await().single().success)
        val tables = linkedMapOf(
            "hazards" to 5, "hazard_photos" to 1, "hazard_actions" to 3,                // hazards (company 101)
            "hazard_types" to 5, "hazard_sub_types" to 11,                              // hazard types
            "news" to 3, "news_attachments" to 1,                                       // news
            "org_structures" to 6, "org_structures_filtered" to 6,                      // org structures, filtered
            "safety_summary" to 1, "hazard_type_counts" to 5, "frequency_rates" to 12,   // reports
            "risk_matrix" to 1, "risk_rows" to 5, "risk_columns" to 5, "risk_scores" to 25,
            "users" to 9,                                                               // users
            "events_record_groups" to 2, "events_group_data" to 4, "event_types" to 6, "events_sub_categories" to 6, // event lookups
            "customized_checklist" to 5, "customized_questions" to 2, "customized_form_settings" to 4, "field_settings" to 8,
            "person_involvement_types" to 3, "assets" to 4, "body_parts" to 4, "nature_of_injury" to 4, "injury_mechanism" to 3,
            "agency_of_injury" to 3, "treatment_type" to 3, "amount_type" to 3,
            "events" to 3, "event_details" to 3,                                        // events
            "actions" to 3, "action_logs" to 3, "action_documents" to 1)                // my actions (user 1)
        val counts = tables.mapValues { count(it.key) }
        tables.forEach { (t, n) -> assertTrue("$t: ${counts[t]} < $n", counts[t]!! >= n) }
    }
}
