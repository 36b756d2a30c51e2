/*
 * Implements NewsRepository by mapping news DAO rows and NewsRemote DTOs into domain objects.
 * Caching runs in two steps: news items are inserted first, then each generated row id is copied
 * into that item's attachments before the attachments are inserted.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.NewsRemote
import au.com.welmetix.stemsone.domain.entities.NewsAttachmentDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain

import io.reactivex.Completable
import io.reactivex.Flowable

@Suppress("UNCHECKED_CAST")
class NewsRepositoryImpl
constructor(
        private val cache: StemsOneDatabase,
        private val remote: NewsRemote
) : NewsRepository {

    override fun getCachedAttachments(): Flowable<List<NewsAttachmentDomain>> =
            cache.getNewsDao().getNewsAttachments()
                    .map { it.map { NewsAttachmentDomain.fromData(it) } }


    override fun getCachedNews(companyId: Int): Flowable<List<NewsItemDomain>> =
            cache.getNewsDao().getNews(companyId)
                    .map { it.map { NewsItemDomain.fromData(it) } }

    override fun getRemoteNews(): Flowable<List<NewsItemDomain>> =
            remote.getNews()
                    .map { it.map { NewsItemDomain.fromDto(it) } }

    override fun deleteAll(companyId: Int): Completable =
            cache.getNewsDao().deleteAll(companyId)

    // Both DAO calls block inside Completable.create, so the work runs on whatever scheduler
    // subscribes.
    override fun cacheAll(vararg item: NewsItemDomain): Completable =
            Completable.create({ e ->
                @Suppress("UNCHECKED_CAST")
                val ids = cache.getNewsDao()
                        .insertAll(*item.map { it.toData() }.toTypedArray())
                        .blockingGet()

                // If the insert returns no ids, the attachments are not inserted at all.
                if (ids.isNotEmpty()) {
                    // Link each attachment to the row id generated for its news item
                    item.forEachIndexed { i, newsItemDomain ->
                        if (ids.size > i)
                            // Ids are matched by position: for items A and B with ids [7, 9], A's
                            // attachments get newsId 7 and B's get 9. This writes into the
                            // caller's attachment objects.
                            newsItemDomain.attachments?.forEach {
                                it.newsId = ids[i]
                            }
                    }
                    cache.getNewsDao().insertAttachments(*(item.flatMap { n -> n.attachments.orEmpty().map { it.toData() } }.toTypedArray()))
                            .blockingAwait()
                }
                e.onComplete() })

}
