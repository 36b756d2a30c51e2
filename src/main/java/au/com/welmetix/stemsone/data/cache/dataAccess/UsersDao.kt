package au.com.welmetix.stemsone.data.cache.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import au.com.welmetix.stemsone.data.cache.entities.UserData

import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Interface representation of a life-cycle DAO (Data Access Object) for accessing the local database
 */
@Dao
interface UsersDao {

    /**
     * Insert or replace a new object to the database.
     *
     * @param userData the user list to be saved to the database
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg userData: UserData): Completable

    /**
     * Delete all users from the users table
     *
     * @return A completable operation
     */
    @Query("delete from users")
    fun deleteAll(): Completable

    /**
     * Fetches the users from the users table
     *
     * @return an observable with a list of users
     */
    @Query("SELECT * FROM users")
    fun getAll(): Flowable<List<UserData>>
}
