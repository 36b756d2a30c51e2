package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A message on a cached action (table action_communications). readDate stays null until read.
 * Deleting the actions row deletes it.
 */
@Entity(tableName = "action_communications",
        foreignKeys = [ForeignKey(entity = ActionsData::class, parentColumns = ["id"], childColumns = ["action_id"], onDelete = ForeignKey.CASCADE)])
class ActionCommunicationsData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
    @ColumnInfo(name = "action_id") var actionId: Long = 0
    @ColumnInfo(name = "server_action_id") var serverActionId: Int = 0
    var description: String? = null
    @ColumnInfo(name = "from_user") var fromUser: String? = null
    @ColumnInfo(name = "date_added") var dateAdded: String? = null
    @ColumnInfo(name = "read_date") var readDate: String? = null
}
