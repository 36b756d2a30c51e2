package au.com.welmetix.stemsone.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Keeps a begun session alive while the app is not in use: SessionRefreshWorker runs every 15 minutes
 * and an alarm starts SessionAlarmService as often; each renews the session once it is about to expire.
 */
object SessionKeepAlive {

    fun start(context: Context) {
        // KEEP leaves an already enqueued keep-alive on its own period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(SessionRefreshWorker::class.java.name, ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(SessionRefreshWorker::class.java, 15, TimeUnit.MINUTES).build())

        // The service puts itself in the foreground, so on O and later the alarm starts it as a foreground service.
        val intent = Intent(context, SessionAlarmService::class.java)
        val operation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        else PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, operation)
    }
}
