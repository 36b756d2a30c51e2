/*
 * Holds one risk score cell, tying together rowId, columnId, cellId and levelId.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.PrimaryKey

/**
 * Unlike the other risk classes, id itself is the key and is not generated, so callers must supply
 * unique ids.
 */
class RiskScoreData (
    @PrimaryKey(autoGenerate = false)
    var id: Int,
    var rowId: Int? = 0,
    var riskLevel: String? = "",
    var levelId: Int? = 0,
    var cellValue: String? = "",
    var cellText: String? = "",
    var riskScoreId: Int? = 0,
    var cellId: Int? = 0,
    var columnId: Int? = 0,
    var companyId: Int = 0,
    var userId: Int = 0
)
