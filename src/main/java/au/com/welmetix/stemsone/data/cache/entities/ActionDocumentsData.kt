package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A document of a cached action (table action_documents); only its description is stored, not its
 * content. Deleting the actions row deletes it.
 */
@Entity(tableName = "action_documents",
        foreignKeys = [ForeignKey(entity = ActionsData::class, parentColumns = ["id"], childColumns = ["action_id"], onDelete = ForeignKey.CASCADE)])
class ActionDocumentsData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
    @ColumnInfo(name = "action_id") var actionId: Long = 0
    @ColumnInfo(name = "server_action_id") var serverActionId: Int = 0
    var name: String? = null
    var extension: String? = null
    @ColumnInfo(name = "date_uploaded") var dateUploaded: String? = null
    var tag: String? = null
}
