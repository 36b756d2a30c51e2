/*
 * Fetches four remote report datasets, stamps the safety summary and every hazard count and
 * frequency rate with the session's company and user, then saves all four locally. All calls block
 * inside one Flowable, so steps run in order on the subscribing thread.
 */
package au.com.welmetix.stemsone.domain.syncing

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.domain.repositories.ReportsRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class ReportsSyncProvider(private val repository: ReportsRepository):SyncProvider {
    private val _name: String = javaClass.name
    override val name: String
        get() = _name
    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> {
        return Flowable.create({
            // Flowable.create routes any exception from these blocking fetches or the saves below
            // to onError, so later steps are skipped and no result is emitted.
            val safetySummary = repository.getRemoteSafetySummary().blockingFirst()
            val hazardCount = repository.getRemoteHazardTypeCount().blockingFirst()
            val frequencyRates = repository.getRemoteFrequencyRates().blockingFirst()
            val matrix = repository.getRemoteRiskMatrix().blockingFirst();

            safetySummary.companyId = sessionContext.companyId
            safetySummary.userId = sessionContext.sub

            hazardCount.forEach {
                // The !! throws when the session lacks a company id or subject, but only if the
                // list is non-empty; the summary above accepts nulls.
                it.companyId = sessionContext.companyId!!
                it.userId = sessionContext.sub!!
            }

            frequencyRates.forEach {
                it.companyId = sessionContext.companyId!!
                it.userId = sessionContext.sub!!
            }

            repository.saveSafetySummary(safetySummary).blockingAwait()
            repository.saveHazardTypeCounts(*hazardCount.toTypedArray()).blockingAwait()
            repository.saveFrequencyRates(*frequencyRates.toTypedArray()).blockingAwait()
            // The risk matrix gets the whole session context rather than ids stamped here.
            repository.saveRemoteRiskMatrix(matrix, sessionContext).blockingAwait()

            it.onNext(OperationResult(true))
            it.onComplete()
        },BackpressureStrategy.MISSING);
    }
}
