package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A suggested change to one field of a cached action (table action_suggested_changes). actionId is
 * the local actions row, and deleting that row deletes the change.
 */
@Entity(tableName = "action_suggested_changes",
        foreignKeys = [ForeignKey(entity = ActionsData::class, parentColumns = ["id"], childColumns = ["action_id"], onDelete = ForeignKey.CASCADE)])
class ActionSuggestedChangesData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
    @ColumnInfo(name = "action_id") var actionId: Long = 0
    @ColumnInfo(name = "server_action_id") var serverActionId: Int = 0
    @ColumnInfo(name = "field_name") var fieldName: String? = null
    @ColumnInfo(name = "suggested_value") var suggestedValue: String? = null
}
