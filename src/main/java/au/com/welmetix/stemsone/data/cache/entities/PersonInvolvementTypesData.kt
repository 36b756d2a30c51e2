package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An involvement type (table person_involvement_types). The id is the server's type id, not a
 * generated one.
 */
@Entity(tableName = "person_involvement_types")
class PersonInvolvementTypesData {
    @PrimaryKey
    var id: Int = 0
    @ColumnInfo(name = "involvement_type_name") var involvementTypeName: String? = null
}
