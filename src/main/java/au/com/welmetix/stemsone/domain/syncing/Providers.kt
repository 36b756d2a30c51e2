/*
 * Holds the string keys that sync providers in this package return from their name property.
 */
package au.com.welmetix.stemsone.domain.syncing

class Providers {
    /**
     * Each value is a fully qualified class name in this package. Keep the keys distinct so that
     * each provider's name stays unique.
     */
    companion object {
        /**
         * Adding a provider means adding a constant here and returning it from that provider's
         * name getter.
         */
        const val EVENTS_LOOKUP_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.EventLookupDataSyncProvider"
        const val EVENTS_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.EventsSyncProvider"
        const val HAZARD_TYPES_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.HazardTypesSyncProvider"
        const val HAZARDS_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.HazardSyncProvider"
        const val MY_ACTIONS_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.MyActionsSyncProvider"
        const val NEWS_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.NewsSyncProvider"
        const val ORG_STRUCTURE_FILTERED_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.OrgStructureFilteredSyncProvider"
        const val ORG_STRUCTURE_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.OrgStructureSyncProvider"
        const val REPORTS_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.ReportsSyncProvider"
        const val USERS_SYNC_PROVIDER = "au.com.welmetix.stemsone.domain.syncing.UsersSyncProvider"
    }
}
