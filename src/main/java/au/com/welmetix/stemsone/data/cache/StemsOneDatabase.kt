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
    abstract fun getUsersDao(): UsersDao
    abstract val hazardDao: HazardDao
    abstract fun getReportsDao(): ReportsDao
    abstract fun getNewsDao(): NewsDao
    abstract val eventDao: EventsDao
    /**
     * Callers use both forms, getOrgStructureDao() and orgStructureDao; the property reads the
     * generated getter (the same holds for the action DAO).
     */
    abstract fun getOrgStructureDao(): OrgStructureDao
    val orgStructureDao: OrgStructureDao @JvmName("orgStructureDao") get() = getOrgStructureDao()
    abstract fun getActionDao(): ActionsDao
    val actionDao: ActionsDao @JvmName("actionDao") get() = getActionDao()

    companion object {
        /** The file name Room opens, as StemsOneDatabaseDefinition builds it. */
        const val DATABASE_NAME = "stems_one"
    }
}
