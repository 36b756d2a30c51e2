/*
 * Handles news items for the current company. Cached news is joined with cached attachments,
 * syncing goes through SyncProvider, and attachment downloads and read-marking go through
 * NewsRemote. Each method runs blocking calls inside Flowable.create and emits a single value.
 * getCachedNews and syncData check the session with ensureSession. markAsRead instead checks for a
 * session and renews it if expired, and downloadAttachment does no session check.
 */
package au.com.welmetix.stemsone.domain.useCases

import android.content.Context

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.storage.StorageManager
import au.com.welmetix.stemscommon.syncing.providers.SyncProvider
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.data.remote.NewsRemote
import au.com.welmetix.stemsone.domain.entities.NewsAttachmentDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain
import au.com.welmetix.stemsone.domain.repositories.NewsRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.security.InvalidParameterException

class NewsUseCase(
    private val authProvider: AuthenticationProvider,
    private val repository: NewsRepository,
    private val syncProvider: SyncProvider,
    private val remote: NewsRemote
) : BaseUseCase(authProvider) {

    /**
     * Retrieves the news for the currently logged in user
     *
     * @return Flowable<List<NewsItemDomain>> - news items for the currently logged in user
     */
    fun getCachedNews(): Flowable<List<NewsItemDomain>> {
        return Flowable.create({ emitter ->

            val sessionResult = this.ensureSession().blockingFirst()

            // A failed session check yields an empty list rather than an error.
            if(sessionResult.success) {

                val companyId = authProvider.getCurrentSession()?.companyId!!
                val news = repository.getCachedNews(companyId).blockingFirst()
                val attachments = repository.getCachedAttachments().blockingFirst()

                // Attachments are matched to news by comparing each news id with the attachment's
                // newsId converted to Int. With N news items and M attachments this makes N*M
                // comparisons.
                news.forEach {
                    attachments.forEach { attachment ->
                        if(it.id == attachment.newsId.toInt()) {
                            // Each matched attachment records its news item's server id. If a news
                            // item's attachment list is null, the add is skipped.
                            attachment.newsServerId = it.serverId.toLong()
                            it.attachments?.add(attachment)
                        }
                    }
                }

                emitter.onNext(news)
            } else {
                emitter.onNext(ArrayList<NewsItemDomain>())
            }
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Gets data from the server or local cache and persists the data locally
     *
     * @return Flowable<OperationResult> - syncing successful or failed
     */
    fun syncData(): Flowable<OperationResult> {
        return Flowable.create({ emitter ->
            val sessionResult = this.ensureSession().blockingFirst()

            if(!sessionResult.success) {
                emitter.onNext(sessionResult)
            } else {
                emitter.onNext(syncProvider.performSync(authProvider.getCurrentSession()!!).blockingFirst())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    fun downloadAttachment(context: Context, attachment: NewsAttachmentDomain): Flowable<String> {
        return Flowable.create({ emitter ->

            if(attachment.serverId!!.isEmpty()) {
                emitter.onError(InvalidParameterException())
                emitter.onComplete()
            } else {
                val body = remote.downloadAttachment(attachment.serverId!!).blockingFirst()
                // The extension is taken from the last dot, so "report.v2.pdf" passes ".pdf" and
                // "readme" passes "".
                val manager = StorageManager(context)
                // File extension of the attachment, or empty when there is no file name
                val attachmentName =
                    manager.saveInternalFile(
                        body.byteStream(),
                        attachment.attachmentFileName?.let { if (it.lastIndexOf(".") >= 0) it.substring(it.lastIndexOf(".")) else null } ?: "",
                        StorageManager.NEWS_ATTACHMENT_FILE_PREFIX
                    )
                // A null name from saveInternalFile is emitted as "".
                emitter.onNext(attachmentName ?: "")
                emitter.onComplete()
            }
        }, BackpressureStrategy.MISSING)
    }

    fun markAsRead(newsId: Int): Flowable<Boolean> {
        return Flowable.create({ emitter ->

            if(!authProvider.hasSession()) {
                emitter.onNext(false)
                emitter.onComplete()
                return@create
            }

            // Renewal is tried only when the session has expired, because && short-circuits. A
            // failed renewal also emits false.
            if(authProvider.hasSessionExpired() && !authProvider.renewSession().blockingFirst().success) {
                emitter.onNext(false)
                emitter.onComplete()
                return@create
            }

            val response = remote.markAsRead(newsId).blockingFirst()

            // Only status 200 counts as success, so another 2xx code such as 204 passes
            // isSuccessful but is still reported as false.
            if (response.isSuccessful && response.code() == 200) {
                Log.d("News: markAsRead = success")
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                Log.d("News: markAsRead = fail " + response.code())
                emitter.onNext(false)
                emitter.onComplete()
            }
        }, BackpressureStrategy.MISSING)
    }
}
