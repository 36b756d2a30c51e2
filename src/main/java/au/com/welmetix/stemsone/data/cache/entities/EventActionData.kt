package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A suggested action of a cached event (table event_actions). eventId is the local events row,
 * and deleting that row deletes the action; serverEventId is kept beside it unchecked.
 */
@Entity(tableName = "event_actions",
        foreignKeys = [ForeignKey(entity = EventData::class, parentColumns = ["id"], childColumns = ["event_id"], onDelete = ForeignKey.CASCADE)])
class EventActionData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var action: String? = null
    @ColumnInfo(name = "company_id") var companyId: Int = 0
    @ColumnInfo(name = "user_id") var userId: Int = 0
    @ColumnInfo(name = "event_id") var eventId: Long = 0
    @ColumnInfo(name = "server_event_id") var serverEventId: Int = 0
    @ColumnInfo(name = "server_id") var serverId: Int = 0
}
