package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * An action of a cached hazard (table hazard_actions). hazardId is the local hazards row, and
 * deleting that row deletes the action; serverHazardId is kept beside it unchecked.
 */
@Entity(tableName = "hazard_actions",
        foreignKeys = [ForeignKey(entity = HazardData::class, parentColumns = ["id"], childColumns = ["hazard_id"], onDelete = ForeignKey.CASCADE)])
class HazardActionData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var action: String? = null
    @ColumnInfo(name = "company_id") var companyId: Int = 0
    @ColumnInfo(name = "user_id") var userId: Int = 0
    @ColumnInfo(name = "hazard_id") var hazardId: Long = 0
    @ColumnInfo(name = "server_hazard_id") var serverHazardId: Int = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
}
