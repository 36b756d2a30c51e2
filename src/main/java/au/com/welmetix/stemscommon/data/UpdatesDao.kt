/*
 * Room DAO for update summaries and their attachments. Summary reads and deletes are scoped by
 * userId. Flowable queries re-emit whenever Room sees their table change, and get gives an empty
 * Maybe when no row matches. Inserts use REPLACE, so a row with the same primary key is
 * overwritten, and insert emits the new row id.
 */
package au.com.welmetix.stemscommon.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface UpdatesDao  {

    /**
     * Newest first by posted, and the whole list is emitted again on each table change.
     */
    @Query("select * from update_summary where userId = :userId order by posted desc")
    fun getAll(userId : Int): Flowable<List<UpdateData>>

    @Query("select * from update_summary where updateId = :id and userId = :userId")
    fun get(id: Long, userId : Int): Maybe<UpdateData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(update: UpdateData) : Maybe<Long>

    @Update
    fun update(update: UpdateData) : Completable

    @Query("select * from attachment where updateId = :updateId")
    fun getAttachments(updateId: Long) : Flowable<List<UpdateAttachmentData>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllAttachments(vararg attachments: UpdateAttachmentData) : Completable

    @Query("delete from update_summary where userId = :userId")
    fun deleteAll(userId : Int) : Completable
}
