package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A category of one event type (table events_categories). Deleting the type deletes its
 * categories. The sub-categories are not a column: they live in events_sub_categories.
 */
@Entity(tableName = "events_categories",
        foreignKeys = [ForeignKey(entity = EventTypeData::class, parentColumns = ["id"], childColumns = ["event_type_id"], onDelete = ForeignKey.CASCADE)])
class EventCategoryData {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    @ColumnInfo(name = "event_type_id") var eventTypeId: Int = 0

    @Ignore var subCategories: List<EventSubCategoryData>? = ArrayList()
}
