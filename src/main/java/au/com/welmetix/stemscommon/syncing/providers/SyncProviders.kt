/*
 * Holds the name strings that UserSyncProvider and UpdatesSyncProvider return from their name
 * property; each string equals that provider's fully qualified class name.
 */
package au.com.welmetix.stemscommon.syncing.providers

class SyncProviders {

    /**
     * These const values are inlined into callers when compiled, so changing one means recompiling
     * everything that uses it.
     */
    companion object {

        /**
         * Name of the [UserSyncProvider].
         */
        const val USER_SYNC_PROVIDER =
                "au.com.welmetix.stemscommon.syncing.providers.UserSyncProvider"

        /**
         * Name of the [UpdatesSyncProvider].
         */
        const val UPDATES_SYNC_PROVIDER =
                "au.com.welmetix.stemscommon.syncing.providers.UpdatesSyncProvider"
    }
}
