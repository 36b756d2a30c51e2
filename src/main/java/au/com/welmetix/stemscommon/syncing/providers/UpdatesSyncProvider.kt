package au.com.welmetix.stemscommon.syncing.providers

import android.content.Context
import au.com.welmetix.stemscommon.data.AccountsRemoteApi
import au.com.welmetix.stemscommon.data.UpdatesCache
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.storage.StorageManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * A [SyncProvider] that synchronises the latest updates to the device.
 *
 * @param [context] application context
 * @param [cache] updates cache
 * @param [accountsApi] account API
 */
class UpdatesSyncProvider(
        private val context: Context,
        private val cache: UpdatesCache,
        private val accountsApi: AccountsRemoteApi) : SyncProvider {

    override val name: String
        get() = SyncProviders.UPDATES_SYNC_PROVIDER

    /**
     * Performs a sync operation with the remote stems service.
     *
     * @param [sessionContext] current active session context
     * @return result of the operation
     */
    override fun performSync(sessionContext: SessionContext): Flowable<OperationResult> {
        // The blocking calls run on the subscribing thread. One success result is emitted, then
        // the stream completes. An exception thrown inside is delivered as an error.
        return Flowable.create<OperationResult>({ emitter ->
            val fileManager = StorageManager(context)
            val fetched = accountsApi.getUpdates().blockingFirst()
            // Cached updates for this subject and stored attachment files are cleared before
            // inserting, so only the latest fetch remains. A null sub throws here.
            cache.deleteAll(sessionContext.sub!!).blockingAwait()

            fileManager.deleteAll(StorageManager.UPDATE_ATTACHMENT_FILE_PREFIX)

            for (r in fetched) {
                val id = cache.insert(r.toData(sessionContext.sub!!)).blockingGet()
                // Attachments reference the inserted row id, so they are stored only for a
                // non-negative id.
                if (id != null && id >= 0) {
                    cache.insertAttachments(r.attachments.map { it.toData(id) }).blockingAwait()
                }
            }
            emitter.onNext(OperationResult(true))
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
