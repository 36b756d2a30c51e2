package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * One log entry of a cached action (table action_logs), the only action child without a server
 * id. Deleting the actions row deletes it.
 */
@Entity(tableName = "action_logs",
        foreignKeys = [ForeignKey(entity = ActionsData::class, parentColumns = ["id"], childColumns = ["action_id"], onDelete = ForeignKey.CASCADE)])
class ActionLogData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "action_id") var actionId: Long = 0
    @ColumnInfo(name = "server_action_id") var serverActionId: Int = 0
    var description: String? = null
    var date: String? = null
    var status: String? = null
    var comment: String? = null
    @ColumnInfo(name = "user_replied_by_id") var userRepliedById: Int = 0
    @ColumnInfo(name = "user_replied_by_name") var userRepliedByName: String? = null
    @ColumnInfo(name = "user_to_reply_id") var userToReplyId: Int = 0
    @ColumnInfo(name = "user_to_reply_name") var userToReplyName: String? = null
}
