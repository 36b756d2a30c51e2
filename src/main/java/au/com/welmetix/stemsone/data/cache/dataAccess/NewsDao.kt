package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.welmetix.stemsone.data.cache.entities.NewsAttachmentData
import au.com.welmetix.stemsone.data.cache.entities.NewsItemData

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

/**
 * Interface representation of a life-cycle DAO (Data Access Object) for accessing the local database
 */
@Dao
interface NewsDao {

    /**
     * Insert or replace a list of news to the database.
     *
     * @param item the news list to be saved to the database
     * @return a maybe with the ids of the inserted rows
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg item: NewsItemData): Maybe<List<Long>>

    /**
     * Delete NewsItem that matches companyId.
     *
     * @param companyId the company id field to be used to identify the company
     * @return A completable operation
     */
    @Query("delete from newsItem where newsItem_companyId == :companyId")
    fun deleteAll(companyId: Int): Completable

    /**
     * Fetches all news from the news table
     *
     * @param companyId the company id field to be used to identify the company
     * @return an observable with a list of news
     */
    @Query("SELECT * from newsItem where newsItem_companyId == :companyId")
    fun getNews(companyId: Int): Flowable<List<NewsItemData>>

    /**
     * Attachments live in their own table; deleteAll by company does not remove them.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAttachments(vararg attachmentData: NewsAttachmentData): Completable

    /**
     * No company filter: returns the attachments of every cached news item.
     */
    @Query("select * from newsItemAttachments")
    fun getNewsAttachments(): Flowable<List<NewsAttachmentData>>
}
