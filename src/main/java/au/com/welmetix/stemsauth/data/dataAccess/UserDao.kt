/*
 * Keeps user rows and their company roles in Room, read as RxJava Flowables that Room re-emits
 * when the queried tables change; save writes a user and replaces that user's whole role set
 * inside one transaction, so the role replacement commits together with the user write.
 */
package au.com.welmetix.stemsauth.data.dataAccess

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import au.com.welmetix.stemsauth.data.CompanyRoleData
import au.com.welmetix.stemsauth.data.UserData

import io.reactivex.Flowable

@Dao
abstract class UserDao {

	@Query("SELECT * FROM users WHERE id = :userId")
	abstract fun get(userId: Int): Flowable<UserData>

	@Query("SELECT * FROM company_roles WHERE userId = :userId")
	abstract fun getRoles(userId: Int): Flowable<List<CompanyRoleData>>

	@Insert(onConflict = OnConflictStrategy.IGNORE)
	abstract fun insert(user: UserData)

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	abstract fun insertRoles(vararg roles: CompanyRoleData)

	@Delete
	abstract fun  deleteUserRoles(vararg roles: CompanyRoleData)

	@Update(onConflict = OnConflictStrategy.IGNORE)
	abstract fun update(user: UserData)

	@Query("DELETE FROM company_roles WHERE userId = :userId")
	protected abstract fun deleteAllUserRoles(userId: Int)

	@Transaction
	open fun save(user: UserData, vararg roles: CompanyRoleData) {
		// Insert with IGNORE leaves an existing row untouched, so the update that follows is what
		// applies changed fields.
		this.insert(user)
		this.update(user)

		// The user's stored roles are deleted and the given roles inserted in the same transaction. REPLACE settles
		// any other row that conflicts.
		this.deleteAllUserRoles(user.userId)
		// With no roles passed, the user ends up with no stored roles.
		this.insertRoles(*roles)

	}

}
