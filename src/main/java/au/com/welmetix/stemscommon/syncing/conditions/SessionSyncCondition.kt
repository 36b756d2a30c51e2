package au.com.welmetix.stemscommon.syncing.conditions

import au.com.welmetix.stemscommon.providers.AuthenticationProvider

/**
 * Returns <c>true</c> if the current session of the
 * <see cref="AuthenticationProvider"/> has a subject.
 *
 * @param [authProvider] authentication provider
 */
class SessionSyncCondition(private val authProvider: AuthenticationProvider) : SyncCondition {

    override val canBeIgnored: Boolean
        get() = false

    override fun evaluate(): Boolean {
        val currentSession = authProvider.currentSession
        // A missing session and a session without a subject both fail. This condition cannot be
        // ignored.
        return currentSession?.sub != null
    }
}
