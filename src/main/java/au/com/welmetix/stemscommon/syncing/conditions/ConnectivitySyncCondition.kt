package au.com.welmetix.stemscommon.syncing.conditions

import android.content.Context
import au.com.welmetix.stemscommon.core.ConnectivityHelper
import au.com.welmetix.stemscommon.data.ClientsApi

/**
 * Returns <c>true</c> if a network connection is available on the client device
 *
 * @param [context] application context
 * @param [clientsApi] API access layer for the stems service
 */
class ConnectivitySyncCondition(
        private val clientsApi: ClientsApi,
        private val context: Context) : SyncCondition {

    override val canBeIgnored: Boolean
        get() = false

    /**
     * Any exception from the connectivity check counts as no network. Because this condition
     * cannot be ignored, a failing check blocks the sync.
     */
    override fun evaluate(): Boolean {
        return try {
            ConnectivityHelper.isNetworkAvailable(context)
        }
        catch (e: Exception) {
            false
        }
    }
}
