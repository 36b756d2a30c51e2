/*
 * Holds one risk column, linked to a group by groupId and scoped by userId and companyId.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.PrimaryKey

/**
 * The generated iid is the key, so the same id may appear in more than one row.
 */
class RiskColumnData (
    @PrimaryKey(autoGenerate = true)
     var iid: Long,
    var id: Int,

    var groupId: Int? = 0,
    var title: String? = "",
    var description: String? = "",
    var position: Int? = 0,
    var value: String? = "",
    var isActive: Boolean? = false,
    var companyId: Int = 0,
    var userId: Int = 0
)
