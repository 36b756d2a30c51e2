/*
 * Reads a user's company context as an RxJava Maybe, which completes empty when no row matches,
 * and writes it with an insert-then-update upsert run in one Room transaction.
 */
package au.com.welmetix.stemsauth.data.dataAccess

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import au.com.welmetix.stemsauth.data.CompanyContext

import io.reactivex.Maybe

@Dao
abstract class CompanyContextDao {

	@Query("SELECT * FROM CompanyContext WHERE UserId = :userId")
	abstract fun get(userId: Int): Maybe<CompanyContext>

	@Insert(onConflict = OnConflictStrategy.IGNORE)
	abstract fun insert(cCtx: CompanyContext)

	@Update(onConflict = OnConflictStrategy.IGNORE)
	abstract fun update(cCtx: CompanyContext)

	@Transaction
	open fun upsert(cCtx: CompanyContext) {
		// If the row already exists, this insert is ignored and the update below writes the new
		// values.
		insert(cCtx)
		update(cCtx)
	}

}
