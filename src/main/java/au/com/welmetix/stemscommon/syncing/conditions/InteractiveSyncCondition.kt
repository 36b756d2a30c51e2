package au.com.welmetix.stemscommon.syncing.conditions

import android.content.Context
import android.os.PowerManager

/**
 * Returns <c>true</c> if the client device screen is not in an interactive state.
 *
 * @param [context] application context
 */
class InteractiveSyncCondition(private val context: Context) : SyncCondition {

    override val canBeIgnored: Boolean
        get() = true

    override fun evaluate(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Sync is permitted only while the device is not interactive, for example while the screen
        // is off.
        return !powerManager.isInteractive
    }
}
