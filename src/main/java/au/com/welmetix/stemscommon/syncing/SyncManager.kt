/*
 * Checks whether syncing may run, runs the registered providers, and arms the alarm that starts
 * syncing again. Both syncAll and sync build a Flowable that checks each SyncCondition in order,
 * then checks the authentication session and renews it if it has expired, then calls performSync
 * on providers and blocks on each result. The work runs on the IO scheduler, and the
 * OperationResult is delivered on the Android main thread. The cycle runs in this order: schedule
 * sets a one-shot alarm, its broadcast reaches SyncBroadcastReceiver, that receiver starts
 * SyncService, and SyncService calls syncAll and then schedule again.
 */
package au.com.welmetix.stemscommon.syncing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.syncing.conditions.SyncCondition
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemscommon.ui.activities.CommonRequestCodes

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SyncManager(
        private val authProvider: AuthenticationProvider,
        private val conditions: List<SyncCondition>,
        private val registeredProviders: List<SyncProvider>) {

    /**
     * Runs the registered providers in list order against the current session. Failing conditions
     * yield true, because there was nothing to run, while a missing session or a failed renewal
     * yields false. With forceSync, conditions flagged canBeIgnored are skipped. For example, an
     * ignorable condition that fails is passed over, but the first non-ignorable condition that
     * fails stops the checks.
     */
    fun syncAll(forceSync: Boolean = false): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({
            var conditionPass = true

            for (condition in conditions) {
                if (forceSync && condition.canBeIgnored) {
                    Log.d("SyncManager.syncAll: condition ($condition) was ignored")
                } else if (!condition.evaluate()) {
                    Log.d("SyncManager.syncAll: condition ($condition) failed")
                    conditionPass = false
                    break
                }
            }

            if (!conditionPass) {
                Log.d("SyncManager.syncAll: Conditions not passed.")
                it.onNext(OperationResult(true))
                it.onComplete()
                return@create
            }

            if (!authProvider.hasSession()) {
                Log.d("SyncManager.syncAll: No session at all")
                it.onNext(OperationResult(false))
                it.onComplete()
                return@create
            }

            if (authProvider.hasSessionExpired()) {
                Log.d("SyncManager.syncAll: session expired at ${authProvider.currentSession?.expiration}")

                // Blocking here is possible because subscribeOn(Schedulers.io()) places this
                // emitter body on an IO thread.
                val renewSession = authProvider.renewSession().blockingFirst()
                if (!renewSession.success) {
                    it.onNext(OperationResult(false))
                    it.onComplete()
                    return@create
                }
            }

            // This is read after any renewal, so providers receive the refreshed session.
            val session = authProvider.currentSession

            for (provider in registeredProviders) {
                val synced = provider.performSync(session!!).blockingFirst()
                if (synced.success) {
                    Log.d("SyncManager.syncAll: syncAll provider ($provider) succeeded")
                } else {
                    Log.d("SyncManager.syncAll: syncAll provider ($provider) failed")
                    it.onNext(OperationResult(false))
                    it.onComplete()
                }
            }

            it.onNext(OperationResult(true))
            it.onComplete()

        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Syncs only the provider whose name matches name ignoring case, so "Forms" matches a provider
     * named "forms". Unlike syncAll, an expired session is renewed only when checkSession is true.
     * Otherwise the expired session is passed to the provider as it is.
     */
    fun sync(forceSync: Boolean = false, name: String, checkSession: Boolean = false): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({

            // This check comes before the conditions, so an unknown name yields false even when
            // the conditions would have skipped the sync.
            if (!isProviderRegistered(name)) {
                Log.d("SyncManager.sync: provider ($name) is not registered")
                it.onNext(OperationResult(false))
                it.onComplete()
                return@create
            }

            var conditionPass = true

            for (condition in conditions) {
                if (forceSync && condition.canBeIgnored) {
                    Log.d("SyncManager.sync: condition ($condition) was ignored")
                } else if (!condition.evaluate()) {
                    Log.d("SyncManager.sync: condition ($condition) failed")
                    conditionPass = false
                    break
                }
            }

            if (conditionPass) {
                if (!authProvider.hasSession()) {
                    it.onNext(OperationResult(false))
                    it.onComplete()
                    return@create
                }

                if (authProvider.hasSessionExpired() && checkSession) {
                    Log.d("SyncManager.sync: session expired at ${authProvider.currentSession?.expiration}")

                    val refreshed = authProvider.renewSession().blockingFirst()
                    if (!refreshed.success) {
                        it.onNext(OperationResult(false))
                        it.onComplete()
                        return@create
                    }
                }

                val session = authProvider.currentSession

                for (provider in registeredProviders) {
                    // The break after the first case-insensitive match means only one provider
                    // runs, even if several share a name.
                    if (provider.name!!.toLowerCase() == name.toLowerCase()) {
                        val synced = provider.performSync(session!!).blockingFirst()
                        if (synced.success) {
                            Log.d("SyncManager.sync: sync provider ($provider) succeeded")
                        } else {
                            Log.d("SyncManager.sync: sync provider ($provider) failed")
                        }
                        break
                    }
                }

                // Once the checks above pass, the result is true; the provider's own outcome is
                // only logged.
                it.onNext(OperationResult(true))
                it.onComplete()
                return@create
            }

            // Reached when a condition failed: nothing ran, and as in syncAll this counts as
            // success.
            it.onNext(OperationResult(true))
            it.onComplete()

        }, BackpressureStrategy.MISSING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sets the alarm whose broadcast starts SyncService; the service schedules the next one after
     * each run. Setting it again replaces the pending alarm.
     */
    fun schedule(context: Context) {
        val intent = PendingIntent.getBroadcast(context, CommonRequestCodes.SYNC_ALARM_REQUEST_CODE,
                Intent(context, SyncBroadcastReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // set() fires once, 15 minutes from now, so repeated syncing depends on SyncService
        // calling schedule again.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, intent)
    }

    /**
     * Uses the same case-insensitive name match as the provider loop in sync.
     */
    private fun isProviderRegistered(name: String): Boolean {
        return registeredProviders.any {
            it.name!!.toLowerCase() == name.toLowerCase()
        }
    }
}
