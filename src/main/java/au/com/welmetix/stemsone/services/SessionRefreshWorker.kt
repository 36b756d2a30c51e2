/*
 * Ensures a session exists from a WorkManager job: doWork blocks on ensureSession and maps its
 * success flag to the work result.
 */
package au.com.welmetix.stemsone.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.domain.useCases.EventsUseCase
import org.koin.core.KoinComponent
import org.koin.core.inject

class SessionRefreshWorker (context : Context, workerParams: WorkerParameters) : Worker(context, workerParams), KoinComponent {

    private val eventsUseCase: EventsUseCase by inject()
    override fun doWork(): Result {
        Log.d("SessionRefreshWorker: executed")
        // This blocks for the first emission. A failed session returns Result.failure, which marks
        // the work failed without a retry.
        val operationResult = eventsUseCase.ensureSession().blockingFirst()

        if (operationResult.success) {
            Log.d("SessionRefreshWorker: session ensured")
            return Result.success()
        }else{
            Log.d("SessionRefreshWorker: session failed")
            return Result.failure()
        }
    }

}
