/*
 * Runs syncAll on the IntentService worker thread each time the alarm broadcast starts this
 * service, logs the outcome, and then re-arms the alarm.
 */
package au.com.welmetix.stemscommon.syncing

import android.app.IntentService
import android.content.Intent

import au.com.welmetix.stemscommon.logging.Log

import org.koin.android.ext.android.inject

class SyncService: IntentService("SyncService") {

    private val manager: SyncManager by inject()

    override fun onHandleIntent(intent: Intent?) {
        try {
            Log.d("SyncService.onHandleIntent: starting sync all")

            val synced = manager.syncAll().blockingFirst()
            if (synced.success) {
                Log.d("SyncService.onHandleIntent: sync all succeeded")
            } else {
                Log.d("SyncService.onHandleIntent: sync all failed")
            }

        } catch (e: Exception) {
            Log.log(e)
        }

        // This call sits outside the try, so the next run is still scheduled when syncing throws,
        // and the periodic cycle keeps going.
        manager.schedule(applicationContext)
    }
}
