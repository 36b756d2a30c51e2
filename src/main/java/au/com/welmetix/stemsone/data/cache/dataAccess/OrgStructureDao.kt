package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.welmetix.stemsone.data.cache.entities.OrgStructureData
import au.com.welmetix.stemsone.data.cache.entities.OrgStructureFilteredData

import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Interface representation of a life-cycle DAO (Data Access Object) for accessing the local database
 */
@Dao
interface OrgStructureDao {

    /**
     * Insert or replace a new object to the database.
     *
     * @param orgStructureData the org structure to be saved to the database
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg orgStructureData: OrgStructureData): Completable

    /**
     * Delete the organization structure for a specific user by their ID.
     *
     * @param userId the user id field to be used to identify the user
     * @param companyId the company id field to be used to identify the company
     * @return A completable operation
     */
    @Query("delete from organizationstructure where userId == :userId and companyId == :companyId")
    fun deleteAll(userId: Int, companyId: Int): Completable

    /**
     * Fetches the organization structure from the organization structure table
     *
     * @param userId the user id field to be used to identify the user
     * @param companyId the company id field to be used to identify the company
     * @return an observable with a list of OrgStructureData
     */
    @Query("SELECT * FROM organizationstructure WHERE companyId == :companyId AND userId == :userId order by orgItemParent asc, orgItemName asc")
    fun getAll(userId: Int, companyId: Int): Flowable<List<OrgStructureData>>

    /**
     * Writes to orgStructures, a table separate from organizationstructure used by insertAll. The
     * two tables are cleared and read independently.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllOrgStructures(vararg orgStructure: OrgStructureFilteredData): Completable

    /**
     * This table uses the orgUserId and orgCompanyId columns. Only rows of this user and company
     * are removed.
     */
    @Query("delete from orgStructures where orgUserId == :userId and orgCompanyId == :companyId")
    fun deleteAllOrgStructures(userId: Int, companyId: Int): Completable

    /**
     * Fetches the [OrgStructureFilteredData] from the organization structure table
     *
     * @param userId the user id field to be used to identify the user
     * @param companyId the company id field to be used to identify the company
     * @return an observable with [OrgStructureFilteredData]
     */
    @Query("SELECT * FROM orgStructures WHERE orgCompanyId == :companyId and orgUserId == :userId")
    fun getAllOrgStructures(userId: Int, companyId: Int): Flowable<List<OrgStructureFilteredData>>
}
