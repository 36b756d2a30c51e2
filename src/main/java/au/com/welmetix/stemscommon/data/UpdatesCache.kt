/*
 * Forwards each call to the updates DAO from CommonDatabase and returns its reactive types, so
 * nothing runs until the caller subscribes; the getAll and getAttachments lists are observed as
 * Flowables.
 */
package au.com.welmetix.stemscommon.data

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

class UpdatesCache(private val dataSource: CommonDatabase) {

    fun deleteAll(userId: Int): Completable {
        return dataSource.getUpdatesDao().deleteAll(userId)
    }

    fun insert(update: UpdateData): Maybe<Long> {
        return dataSource.getUpdatesDao().insert(update)
    }

    fun insertAttachments(attachments: List<UpdateAttachmentData>): Completable {
        // Spreads the list into a vararg array, so an empty list passes an empty array.
        return dataSource.getUpdatesDao().insertAllAttachments(*attachments.toTypedArray())
    }

    /**
     * Observe all updates for a user
     */
    fun getAll(userId: Int): Flowable<List<UpdateData>> {
        return dataSource.getUpdatesDao().getAll(userId)
    }

    /**
     * Observe all attachments for a single update
     */
    fun getAttachments(updateId: Long): Flowable<List<UpdateAttachmentData>> {
        return dataSource.getUpdatesDao().getAttachments(updateId)
    }

    /**
     * Mark an update as seen
     */
    fun markUpdateAsSeen(serverId: Long, userId: Int): Completable {
        // Runs only on subscription and blocks the subscribing thread on the lookup and the
        // update; if no matching update is found, it still completes without error.
        return Completable.create { emitter ->
            val updatesDao = dataSource.getUpdatesDao()
            updatesDao.get(serverId, userId).blockingGet()?.let {
                it.seen = true
                updatesDao.update(it).blockingAwait()
            }
            emitter.onComplete()
        }
    }
}
