package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The settings of one event form field (table field_settings). The group column is spelled
 * even_group_id in the table.
 */
@Entity(tableName = "field_settings")
class FieldSettingsData {
    @PrimaryKey
    var id: Int = 0
    var code: String? = null
    var name: String? = null
    @ColumnInfo(name = "even_group_id") var eventGroupId: Int = 0
    @ColumnInfo(name = "is_mandatory") var isMandatory: Boolean = false
    @ColumnInfo(name = "is_enable") var isEnable: Boolean = false
    var area: String? = null
    @ColumnInfo(name = "is_dynamic_name") var isDynamicName: Boolean = false
}
