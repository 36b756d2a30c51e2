package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * An event group and its event types (table events_group_categories), the top of the
 * type, category and sub-category cascade. The types are not a column: they live in event_types.
 */
@Entity(tableName = "events_group_categories")
class EventGroupTypesCategoriesData {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null

    @Ignore var eventTypes: List<EventTypeData> = ArrayList()
}
