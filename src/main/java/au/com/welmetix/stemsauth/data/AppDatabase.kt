/*
 * Room database holding cached users, their company roles and each user's last chosen company,
 * reached through two DAOs; schema version 1 with export disabled.
 */
package au.com.welmetix.stemsauth.data

import androidx.room.Database
import androidx.room.RoomDatabase

import au.com.welmetix.stemsauth.data.dataAccess.CompanyContextDao
import au.com.welmetix.stemsauth.data.dataAccess.UserDao

/**
 * The Room database for this app
 */

@Database(entities = [UserData::class, CompanyContext::class, CompanyRoleData::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract  val userDao: UserDao
    abstract val  companyContextDao: CompanyContextDao
}
