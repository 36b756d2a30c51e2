package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A sub-category of one event category (table events_sub_categories). Deleting the category
 * deletes its sub-categories.
 */
@Entity(tableName = "events_sub_categories",
        foreignKeys = [ForeignKey(entity = EventCategoryData::class, parentColumns = ["id"], childColumns = ["category_id"], onDelete = ForeignKey.CASCADE)])
class EventSubCategoryData {
    @PrimaryKey
    var id: Int = 0
    var name: String? = null
    @ColumnInfo(name = "category_id") var categoryId: Int = 0
}
