/*
 * Abstract Room database that gives access to the updates DAO.
 */
package au.com.welmetix.stemscommon.data

import androidx.room.RoomDatabase

abstract class CommonDatabase : RoomDatabase() {

    abstract fun getUpdatesDao(): UpdatesDao
}
