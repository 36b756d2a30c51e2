/*
 * Declares access to news. Cached news is scoped by company id, while the remote fetch takes no
 * arguments. cacheAll writes the cache, and deleteAll clears it for one company.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.domain.entities.NewsAttachmentDomain
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain

import io.reactivex.Completable
import io.reactivex.Flowable

interface NewsRepository {
    fun getCachedNews(companyId: Int): Flowable<List<NewsItemDomain>>
    fun getRemoteNews(): Flowable<List<NewsItemDomain>>
    fun deleteAll(companyId: Int): Completable
    fun cacheAll(vararg item: NewsItemDomain): Completable
    fun getCachedAttachments(): Flowable<List<NewsAttachmentDomain>>
}
