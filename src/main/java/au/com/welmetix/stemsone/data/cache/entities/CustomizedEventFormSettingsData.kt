package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Whether one form field is shown and mandatory for an event group (table
 * customized_form_settings). The id is local and generated.
 */
@Entity(tableName = "customized_form_settings")
class CustomizedEventFormSettingsData {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(name = "field_name") var fieldName: String? = null
    @ColumnInfo(name = "is_shown") var isShown: Boolean = false
    @ColumnInfo(name = "is_mandatory") var isMandatory: Boolean = false
    @ColumnInfo(name = "event_group_id") var eventGroupId: Int = 0
}
