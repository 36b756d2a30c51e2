/*
 * Reads account updates from the remote API and from the local cache, downloads update
 * attachments, and marks updates as seen on both sides. Each Flowable.create body does its work
 * synchronously with blockingFirst or blockingAwait, so the work runs on the subscriber's
 * scheduler. Cache reads and the seen flag are keyed by the current session's sub, so those paths
 * check the session first.
 */
package au.com.welmetix.stemscommon.providers

import android.content.Context
import au.com.welmetix.stemscommon.data.AccountsRemoteApi
import au.com.welmetix.stemscommon.data.UpdatesCache
import au.com.welmetix.stemscommon.models.ConnectedResult
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemscommon.models.UpdateAttachment
import au.com.welmetix.stemscommon.models.toModel
import au.com.welmetix.stemscommon.storage.StorageManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.security.InvalidParameterException

class UpdatesProvider(
    private val authProvider: AuthenticationProvider,
    private val updatesCache: UpdatesCache,
    private val remote      : AccountsRemoteApi
) {

    /**
     * Each remote emission becomes a ConnectedResult whose first two arguments are true and third
     * is null, holding the list mapped to models.
     */
    fun getRemoteUpdates(): Flowable<ConnectedResult<List<Update>>> {
        return remote.getUpdates()
            .flatMap {
                val result = it.map { ud -> ud.toModel() }
                Flowable.just(ConnectedResult(true, true, null, result))
            }
    }

    fun getCachedUpdates(): Flowable<List<Update>> {
        return Flowable.create({ emitter ->
            if (!authProvider.hasSession()) {
                emitter.onNext(ArrayList())
                emitter.onComplete()
                return@create
            }

            // Only the first cache emission is read. Attachments are queried only for updates
            // whose totalAttachments is above zero; a count of 0 skips the extra query.
            val all = updatesCache.getAll(authProvider.currentSession?.sub!!).blockingFirst().map { it.toModel() }
            for (update in all) {
                if (update.totalAttachments!! > 0) {
                    val attachments = updatesCache.getAttachments(update.id).blockingFirst()
                    update.attachments = attachments.map {it.toModel()}
                }
            }

            emitter.onNext(all)
            emitter.onComplete()

        }, BackpressureStrategy.MISSING)
    }

    fun downloadAttachment(context: Context, attachment: UpdateAttachment): Flowable<String> {
        return Flowable.create({ emitter ->
            if (attachment.serverId < 1) {
                emitter.onError(InvalidParameterException())
                emitter.onComplete()

                return@create
            }

            val file = remote.downloadAttachment(attachment.serverId).blockingFirst()
            val storage = StorageManager(context)
            // A null extension is passed as an empty string, and a null saved path is emitted as
            // an empty string rather than as an error.
            val filePath = storage.saveInternalFile(file.byteStream(), attachment.attachmentFileExtension ?: "", StorageManager.UPDATE_ATTACHMENT_FILE_PREFIX)
            emitter.onNext(filePath ?: "")
            emitter.onComplete()

        }, BackpressureStrategy.MISSING)
    }

    fun markAsSeen(id: Long): Flowable<Boolean> {
        return Flowable.create({ emitter ->
            if (!authProvider.hasSession()) {
                emitter.onNext(false)
                emitter.onComplete()
                return@create
            } else if (authProvider.hasSessionExpired()) {
                val renewed = authProvider.renewSession().blockingFirst()
                if (!renewed.success) {
                    emitter.onNext(false)
                    emitter.onComplete()
                    return@create
                }
            }

            val result = remote.markAsSeen(id).blockingFirst()
            // The cache is updated only after the server confirms, so a failed remote call leaves
            // the local seen flag unchanged.
            if(result.success) {
                updatesCache.markUpdateAsSeen(id, authProvider.currentSession?.sub!!).blockingAwait()

                emitter.onNext(true)
                emitter.onComplete()
            } else {
                emitter.onNext(false)
                emitter.onComplete()
            }

        }, BackpressureStrategy.MISSING)
    }
}
