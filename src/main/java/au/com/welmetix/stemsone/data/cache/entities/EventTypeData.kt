package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * An event type of one event group (table event_types). Deleting the group deletes its types. The
 * categories are not a column: they live in events_categories.
 */
@Entity(tableName = "event_types",
        foreignKeys = [ForeignKey(entity = EventGroupTypesCategoriesData::class, parentColumns = ["id"], childColumns = ["group_type_id"], onDelete = ForeignKey.CASCADE)])
class EventTypeData {
    @PrimaryKey
    @ColumnInfo(name = "id") var eventTypeId: Int = 0
    @ColumnInfo(name = "event_type") var eventType: String? = null
    @ColumnInfo(name = "group_type_id") var groupTypeId: Int = 0

    @Ignore var eventCategories: MutableList<EventCategoryData>? = arrayListOf()
}
