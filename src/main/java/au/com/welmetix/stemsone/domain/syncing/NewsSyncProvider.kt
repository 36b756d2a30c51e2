/*
 * Replaces the locally cached news for the session's company with a fresh remote copy, emitting
 * one successful result per subscription.
 */
package au.com.welmetix.stemsone.domain.syncing

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemsone.domain.repositories.NewsRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class NewsSyncProvider(private val repository: NewsRepository) : SyncProvider {
    override val name: String
        get() = Providers.NEWS_SYNC_PROVIDER

    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> =
        Flowable.create({
            val remoteItems = repository.getRemoteNews().blockingFirst()
            // companyId must be set. The !! throws if it is null, and Flowable.create turns that
            // into onError before any delete runs.
            remoteItems.forEach { item -> item.companyId = sessionContext.companyId!! }

            // The delete completes before the cache write starts, so old rows do not remain beside
            // the new ones.
            repository.deleteAll(sessionContext.companyId!!).blockingAwait()
            repository.cacheAll(*remoteItems.toTypedArray()).blockingAwait()

            it.onNext(OperationResult(true))
            it.onComplete()
        }, BackpressureStrategy.MISSING)
}
