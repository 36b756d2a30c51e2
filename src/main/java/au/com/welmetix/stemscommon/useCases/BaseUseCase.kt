package au.com.welmetix.stemscommon.useCases

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import retrofit2.HttpException

/**
 * Checks the session and renews it when it has expired
 */
open class BaseUseCase(private val authProvider: AuthenticationProvider) {
    /*
    Usage: an expired token causes onNext to wait on the token being renewed. When
    failOnTokenRenewal is true, the result of the renewal (or its failure) is emitted;
    otherwise a successful result is emitted even if the renewal fails.
     */
    fun ensureSession(failOnTokenRenewal: Boolean = true): Flowable<OperationResult> {
        // Each branch emits exactly one OperationResult before completing, so callers can rely on
        // blockingFirst.
        return Flowable.create({
            if (!authProvider.hasSession()) { // no stored session
                Log.d("BaseUseCase.ensureSession: no session available")
                // No renewal is attempted without a stored session.
                it.onNext(OperationResult(false)) // session doesn't exist
            } else if(authProvider.hasSessionExpired()) { // the session may have been stored on the device but it expired
                Log.d("BaseUseCase.ensureSession: session expired")
                try {
                    // blockingFirst rethrows a renewal error, which the catch below turns into a
                    // result.
                    val operationResult = authProvider.renewSession().blockingFirst() // synchronous so the session is renewed before continuing
                    if (failOnTokenRenewal) { // must send session renewal operation result
                        it.onNext(operationResult)
                    } else {
                        it.onNext(OperationResult(true))
                    }

                } catch (ex: Exception) {
                    // this might have not been the HTTPException we expected, so catch any possible exceptions
                    Log.log(ex)
                    if (failOnTokenRenewal) {
                        if (ex is HttpException) {
                            // The HTTP status becomes the message, e.g. a 401 response gives
                            // "401".
                            it.onNext(OperationResult(false, ex.code().toString()))
                        } else {
                            it.onNext(OperationResult(false, ex.message))
                        }
                    } else {
                        // The renewal failure is only logged here, and the caller proceeds as if
                        // the session were valid.
                        it.onNext(OperationResult(true))
                    }
                }
            } else {
                it.onNext(OperationResult(true))
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
