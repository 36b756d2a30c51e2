/*
 * Holds one risk column group, scoped by userId and companyId, with nullable defaulted fields.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.PrimaryKey

/**
 * iid is the generated key, so id is not required to be unique here.
 */
class RiskColumnGroupsData (
    @PrimaryKey(autoGenerate = true)
     var iid: Long,

    var id: Int,

    var title: String? = "",
    var description: String? = "",
    var numberOfColumns: Int? = 0,
    var position: Int? = 0,
    var value: String? = "",
    var isActive: Boolean? = false,
    var companyId: Int = 0,
    var userId: Int = 0
)
