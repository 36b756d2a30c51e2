package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.welmetix.stemsone.data.cache.entities.ActionCommunicationsData
import au.com.welmetix.stemsone.data.cache.entities.ActionDocumentsData
import au.com.welmetix.stemsone.data.cache.entities.ActionLogData
import au.com.welmetix.stemsone.data.cache.entities.ActionSuggestedChangesData
import au.com.welmetix.stemsone.data.cache.entities.ActionsData

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

/**
 * Interface representation of a life-cycle DAO (Data Access Object) for accessing the local database
 */
@Dao
interface ActionsDao {

    /**
     * Insert or replace a list of new objects in the database.
     *
     * @param action the action list to be saved to the database
     * @return a maybe with the ids of the inserted rows
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg action: ActionsData): Maybe<List<Long>>

    /**
     * Delete action for a specific user by their ID.
     *
     * @param userId the user id field to be used to identify the user
     * @param companyId the company id field to be used to identify the company
     * @return A completable operation
     */
    @Query("delete from actions where action_userId == :userId and action_companyId == :companyId")
    fun deleteAll(userId: Int, companyId: Int): Completable

    /**
     * Fetches all actions from the actions table
     *
     * @param userId the user id field to be used to identify the user
     * @param companyId the company id field to be used to identify the company
     * @return an observable with a list of actions
     */
    @Query("SELECT * FROM actions WHERE action_userId == :userId and action_companyId == :companyId order by action_status desc")
    fun getAll(userId: Int, companyId: Int): Flowable<List<ActionsData>>

    /**
     * Fetches closed actions from the actions table.
     *
     * @param userId the user id field to be used to identify the user
     * @param companyId the company id field to be used to identify the company
     * @return an observable with a list of action
     */
    @Query("SELECT * FROM actions WHERE action_userId = :userId AND action_companyId = :companyId AND action_status = 'Closed' ORDER BY action_dueDate ASC")
    fun getClosedActions(userId: Int, companyId: Int): Flowable<List<ActionsData>>

    /**
     * On a key conflict the stored document row is deleted and this one inserted in its place, so
     * caching the same documents again does not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDocuments(vararg document: ActionDocumentsData): Completable

    /**
     * Emits again on any change to the actionDocuments table, not only on changes to this action's
     * rows.
     */
    @Query("SELECT * FROM actionDocuments WHERE doc_actionId = :actionId")
    fun getDocuments(actionId: Long): Flowable<List<ActionDocumentsData>>

    /**
     * Removes one document by its own key, not all documents of an action.
     */
    @Query("delete from actionDocuments where  ad_Id == :id")
    fun deleteDocuments(id: Long): Completable

    /**
     * Plain insert aborts on an existing key, so the Completable errors if a communication with
     * the same key is already cached.
     */
    @Insert
    fun insertCommunications(vararg communication: ActionCommunicationsData): Completable

    /**
     * Highest comm_date first; this is chronological only if the stored values sort that way.
     */
    @Query("SELECT * FROM actionCommunications WHERE comm_actionId== :actionId order by comm_date desc")
    fun getCommunications(actionId: Long): Flowable<List<ActionCommunicationsData>>

    @Query("delete from actionCommunications where comm_id == :id")
    fun deleteCommunications(id: Long): Completable

    /**
     * The same abort-on-conflict rule applies: a repeated key fails instead of overwriting.
     */
    @Insert
    fun insertSuggestedChanges(vararg suggestedChange: ActionSuggestedChangesData): Completable

    /**
     * Reads the actionSuggestedTargetDates table, with the highest sug_new_date_updated first.
     */
    @Query("SELECT * FROM actionSuggestedTargetDates WHERE sug_actionId== :actionId order by sug_new_date_updated desc")
    fun getSuggestedChanges(actionId: Long): Flowable<List<ActionSuggestedChangesData>>

    @Query("delete from actionSuggestedTargetDates where sug_id == :id")
    fun deleteSuggestedChanges(id: Long): Completable

    /**
     * Plain insert: a log whose key is already cached makes the Completable fail.
     */
    @Insert
    fun insertLogs(vararg logs: ActionLogData): Completable

    @Query("SELECT * FROM actionLog WHERE log_actionId== :actionId order by log_updated_date desc")
    fun getLogs(actionId: Long): Flowable<List<ActionLogData>>

    @Query("delete from actionLog where log_id == :id")
    fun deleteLogs(id: Long): Completable
}
