package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * An event group of one event record (table events_group_data). id is local; groupId is the
 * server's group id. Deleting the record in events_record_groups deletes its groups.
 */
@Entity(tableName = "events_group_data",
        foreignKeys = [ForeignKey(entity = EventRecordsData::class, parentColumns = ["record_id"], childColumns = ["record_id"], onDelete = ForeignKey.CASCADE)])
class EventGroupData {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    @ColumnInfo(name = "group_id") var groupId: Int = 0
    var name: String? = null
    @ColumnInfo(name = "record_id") var recordId: Int = 0
}
