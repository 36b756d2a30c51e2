/*
 * Starts SyncService each time the sync alarm broadcast arrives; the contents of the received
 * intent are not used.
 */
package au.com.welmetix.stemscommon.syncing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SyncBroadcastReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, receivedIntent: Intent?) {
        val intent = Intent(context, SyncService::class.java)
        context?.startService(intent)
    }
}
