package au.com.welmetix.stemscommon.syncing.conditions

import android.content.Context
import android.os.BatteryManager

/**
 * Returns <c>true</c> if the battery level of the client device
 * is at least 15 percent.
 *
 * @param [context] application context
 */
class BatterySyncCondition(val context: Context) : SyncCondition {

    override val canBeIgnored: Boolean
        get() = true

    override fun evaluate(): Boolean {
        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // BATTERY_PROPERTY_CAPACITY is a percentage, so a reading of exactly 15 still permits a
        // sync.
        return batLevel >= 15
    }
}
