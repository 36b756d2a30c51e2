/*
 * Keeps a local cache of org structure records in step with the remote source, and reads that
 * cache back for the signed-in user. Each method runs blocking repository calls inside
 * Flowable.create, emits at most one value and then completes, so no backpressure buffering is
 * requested. Both sync paths stamp every fetched record with the session's company id and sub,
 * then clear the cached rows for that pair before inserting.
 */
package au.com.welmetix.stemsone.domain.useCases

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain
import au.com.welmetix.stemsone.domain.repositories.OrgStructureRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class OrgStructureUseCase(
        private val authProvider: AuthenticationProvider,
        private val repository: OrgStructureRepository
) : BaseUseCase(authProvider = authProvider) {


    /**
     * A failed session check is passed straight to the subscriber. Any exception in the fetch or
     * write, including a null company id or sub hitting !!, is logged and reported as
     * OperationResult(false) rather than as an error signal.
     */
    fun sync(sessionContext: SessionContext): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({
            val sessionEnsured = ensureSession().blockingFirst()
            if (sessionEnsured.success) {
                try {
                    val orgStructures = repository.getRemoteOrgStructures().blockingFirst()
                    orgStructures.iterator().forEach {
                        it.companyId = sessionContext.companyId!!
                        it.userId = sessionContext.sub!!
                    }
                    // An empty remote list leaves the cache untouched, and the flow completes
                    // without emitting any result.
                    if (orgStructures.isNotEmpty()) {
                        // Clearing first stops records dropped remotely from lingering, and both
                        // steps block, so success is only reported after the write has finished.
                        this.repository.deleteAll(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
                        this.repository.insertAll(*orgStructures.toTypedArray()).blockingAwait()
                        it.onNext(OperationResult(true))
                    }
                } catch (ex: Exception) {
                    Log.log(ex)
                    // Errors are logged and reported as failure
                    it.onNext(OperationResult(false))
                }
            } else {
                it.onNext(sessionEnsured)
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)

    }

    /**
     * Unlike sync, there is no session check or catch here, so any failure reaches the subscriber
     * as onError from Flowable.create. Success is reported even when the remote list is empty.
     */
    fun syncFiltered(sessionContext: SessionContext): Flowable<OperationResult> {
        return Flowable.create<OperationResult>({
            val all = this.repository.getAllRemote().blockingFirst()
            all.iterator().forEach {
                it.companyId = sessionContext.companyId!!
                it.userId = sessionContext.sub!!
            }

            if (all.isNotEmpty()) {
                this.repository.delete(sessionContext.sub!!, sessionContext.companyId!!).blockingAwait()
                this.repository.insertAllFiltered(*all.toTypedArray()).blockingAwait()
            }

            it.onNext(OperationResult(true))
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    fun getAllFromCache(): Flowable<List<OrgStructureFilteredDomain>> {
        return Flowable.create<List<OrgStructureFilteredDomain>>({
            // Without a session an empty list is emitted, so subscribers still receive exactly one
            // value.
            if (this.authProvider.hasSession()) {
                val currentSession = this.authProvider.currentSession

                it.onNext(
                        this.repository.getAllFromCache(
                                currentSession?.sub!!,
                                currentSession.companyId!!
                        ).blockingFirst()
                )
            } else {
                it.onNext(arrayListOf())
            }

            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
