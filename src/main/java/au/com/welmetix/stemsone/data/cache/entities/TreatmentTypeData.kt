/*
 * Room row for a treatment type, keyed by treatmentTypeID with a nullable name.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TreatmentTypeDto")
class TreatmentTypeData {
    @PrimaryKey
    var treatmentTypeID : Int = 0
    var treatmentTypeName : String? = null
}
