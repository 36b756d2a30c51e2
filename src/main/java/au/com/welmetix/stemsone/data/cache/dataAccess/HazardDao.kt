/*
 * Room data access for a user's cached hazards in a company, their photos and actions, and the
 * hazard type and subtype lists stored per company. Hazard rows are filtered by user and company
 * id columns, while the type lists are filtered by company alone. Reads return Flowables that Room
 * re-emits on table changes; writes return Completables or Maybes that only run when subscribed.
 */
package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import au.com.welmetix.stemsone.data.cache.entities.HazardActionData
import au.com.welmetix.stemsone.data.cache.entities.HazardData
import au.com.welmetix.stemsone.data.cache.entities.HazardPhotoData
import au.com.welmetix.stemsone.data.cache.entities.HazardSubTypeData
import au.com.welmetix.stemsone.data.cache.entities.HazardTypeData

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe

/**
 * Interface representation of a life-cycle DAO (Data Access Object) for accessing the local database
 */
@Dao
interface HazardDao {

    @Query("delete from hazards where userId == :userId and companyId == :companyId")
    fun deleteAll(userId: Int, companyId: Int): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg hazard: HazardData): Maybe<List<Long>>

    /**
     * All three values must match for a row to be deleted.
     */
    @Query("delete from hazards where userId == :userId and companyId == :companyId and hazard_id == :id")
    fun deleteHazard(userId: Int, companyId: Int, id: Long): Completable

    /**
     * Stores isArchive exactly as given on the one matching row; no other column changes.
     */
    @Query("update hazards set hazard_isArchive = :isArchive where userId == :userId and companyId == :companyId and hazard_id == :id")
    fun archiveHazard(userId: Int, companyId: Int, id: Long, isArchive: Int): Completable

    @Update
    fun updateHazard(hazardData: HazardData): Completable

    /**
     * The Maybe completes empty when no hazard has this local id.
     */
    @Query("select * from hazards  where hazard_id == :id")
    fun get(id: Long): Maybe<HazardData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPhotos(vararg photos: HazardPhotoData): Completable

    @Query("SELECT * FROM hazardPhotos WHERE hp_hazardId == :hazardId")
    fun getPhotos(hazardId: Long): Flowable<List<HazardPhotoData>>

    /**
     * Deletes every photo whose hp_hazardId equals the argument, so all photos of that hazard are
     * removed at once.
     */
    @Query("delete from hazardPhotos where hp_hazardId == :id")
    fun deletePhoto(id: Long): Completable

    @Update
    fun updatePhoto(photoData: HazardPhotoData): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updatePhotos(vararg photos: HazardPhotoData): Completable

    @Query("SELECT * FROM hazards WHERE userId == :userId AND companyId == :companyId AND hazard_status== :status")
    fun getHazardPerStatus(userId: Int, companyId: Int, status: String): Flowable<List<HazardData>>

    /**
     * Default ABORT strategy: inserting an action whose key already exists fails the Completable,
     * so existing rows have to go through updateActions.
     */
    @Insert
    fun insertActions(vararg action: HazardActionData): Completable

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateActions(vararg action: HazardActionData): Completable

    @Query("SELECT * FROM hazardActions WHERE ha_hazardId == :hazardId")
    fun getActions(hazardId: Long): Flowable<List<HazardActionData>>

    @Query("delete from hazardActions where ha_id == :id")
    fun deleteAction(id: Long): Completable

    /**
     * Highest hazard_id first.
     */
    @Query("SELECT * FROM hazards WHERE userId == :userId AND companyId == :companyId order by hazard_id desc")
    fun getAll(userId: Int, companyId: Int): Flowable<List<HazardData>>

    /**
     * Returns one row id per type, in argument order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllTypes(vararg type: HazardTypeData): Maybe<List<Long>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllSubTypes(vararg subType: HazardSubTypeData): Completable

    @Query("SELECT * FROM hazardtypes WHERE userCompanyId = :companyId")
    fun getAllTypes(companyId: Int): Flowable<List<HazardTypeData>>

    @Query("SELECT * FROM hazardsubtypes WHERE userCompanyId = :companyId")
    fun getAllSubTypes(companyId: Int): Flowable<List<HazardSubTypeData>>

    /**
     * Clears hazardtypes for one company only; other companies' types stay.
     */
    @Query("delete from hazardtypes where userCompanyId = :companyId")
    fun deleteAllTypes(companyId: Int): Completable

    /**
     * Server ids of DRAFT or TEMP hazards for all users and companies, since the query has no user
     * or company condition.
     */
    @Query("select hazard_serverId from hazards where hazard_status in ('DRAFT', 'TEMP')")
    fun getDraftsServerIds(): Flowable<List<Int>>

    @Query("delete from hazards where hazard_rejectedServerId == :serverId")
    fun deleteRejected(serverId: Int): Completable

    /**
     * Deletes each of the user's hazards that has hazard_serverId 0, in every company, because
     * companyId is not part of the condition.
     */
    @Query("delete from hazards where userId == :userId and hazard_serverId == 0")
    fun deleteOthersRejected(userId: Int): Completable

    /**
     * Matches on hazard_serverId. With a value of 0, every row of that user and company whose
     * server id is 0 gets the flag.
     */
    @Query("update hazards set hazard_isViewed = :isViewed where userId == :userId and companyId == :companyId and hazard_serverId == :eventServerId")
    fun viewedHazard(userId: Int, companyId: Int, eventServerId: Int, isViewed: Int): Completable
}
