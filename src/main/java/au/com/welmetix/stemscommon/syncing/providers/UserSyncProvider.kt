package au.com.welmetix.stemscommon.syncing.providers

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import io.reactivex.Flowable

/**
 * A [SyncProvider] that synchronises the current user's profile.
 *
 * @param [authProvider] authentication provider
 */
class UserSyncProvider(private val authProvider: AuthenticationProvider) : SyncProvider {

    override val name: String
        get() = SyncProviders.USER_SYNC_PROVIDER

    /**
     * Performs a sync operation with the remote stems service.
     *
     * @param [sessionContext] current active session context
     * @return result of the operation
     */
    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> {
        // sessionContext is unused here. The authentication provider syncs the user, and its
        // Flowable is returned unchanged.
        return authProvider.syncUser()
    }
}
