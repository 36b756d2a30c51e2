/*
 * Runs a short foreground service that makes sure a session exists and then leaves the foreground.
 * onStartCommand posts a notification and calls startForeground, then subscribes to checkSession.
 * checkSession wraps the blocking ensureSession call in a Flowable that emits a single success or
 * failure result. Two seconds after that result or after an error, on the main thread, the service
 * leaves the foreground state, or on older platforms stops itself.
 */
package au.com.welmetix.stemsone.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import au.com.welmetix.stemscommon.extensions.dontBlockUI
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class SessionAlarmService : Service() {

    private val eventsUseCase: EventsUseCase by inject()

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    fun onStart(context: Context, intent: Intent, startId: Int){

    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val notification: Notification
        // From Android O a notification must belong to a channel; creating a channel that already
        // exists with the same id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val NOTIFICATION_CHANNEL_ID = "stems_one_channel"
            val channelName = "stems one"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance)

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)

            notification = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Stems One")
                .setContentText("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        } else {
            notification = NotificationCompat.Builder(this)
                .setContentTitle("Stems One")
                .setContentText("")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build()
        }

        // The service goes foreground before the session check starts, and 1501 is the id of its
        // notification.
        startForeground(1501, notification)

        checkSession().dontBlockUI()
            .delay(2000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe({
                Log.d("SessionAlarmService: stopping the service s")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true)
                } else {
                    stopSelf()
                }
            }, { error ->
                Log.d("SessionAlarmService: stopping the service f")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true)
                } else {
                    stopSelf()
                }
                Log.log(error)
            })

        // With START_NOT_STICKY, if the process is killed, the system does not recreate the
        // service until it is started again.
        return START_NOT_STICKY
    }

    private fun checkSession(): Flowable<OperationResult> {
        // An exception thrown inside the create block, such as from blockingFirst, reaches the
        // subscriber's error handler. MISSING backpressure suffices because at most one item is
        // emitted before completion.
        return Flowable.create<OperationResult>({ emitter ->
            val operationResult = eventsUseCase.ensureSession().blockingFirst()

            if (operationResult.success) {
                Log.d("stemsone SessionAlarmService: session ensured")
                emitter.onNext(OperationResult(true))
            } else {
                Log.d("stemsone SessionAlarmService: session failed")
                emitter.onNext(OperationResult(false))
            }
            emitter.onComplete()

        }, BackpressureStrategy.MISSING)

    }
}
