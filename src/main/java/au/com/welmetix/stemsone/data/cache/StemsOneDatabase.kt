package au.com.welmetix.stemsone.data.cache

import androidx.room.RoomDatabase
import au.com.welmetix.stemsone.data.cache.dataAccess.ActionsDao
import au.com.welmetix.stemsone.data.cache.dataAccess.EventsDao
import au.com.welmetix.stemsone.data.cache.dataAccess.HazardDao
import au.com.welmetix.stemsone.data.cache.dataAccess.NewsDao
import au.com.welmetix.stemsone.data.cache.dataAccess.OrgStructureDao
import au.com.welmetix.stemsone.data.cache.dataAccess.ReportsDao
import au.com.welmetix.stemsone.data.cache.dataAccess.UsersDao

/**
 * Room generates the implementation. Each abstract property returns a generated DAO that works on
 * this database.
 */
abstract class StemsOneDatabase : RoomDatabase() {
    abstract val usersDao: UsersDao
    abstract val hazardDao: HazardDao
    abstract val reportsDao: ReportsDao
    abstract val newsDao: NewsDao
    abstract val eventDao: EventsDao
    abstract val orgStructureDao: OrgStructureDao
    abstract val actionDao: ActionsDao
}
