/*
 * Describes one scored matrix cell, keyed by nullable row, column and cell ids, with its risk
 * level and text; only cellValue can be reassigned.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class ScoresDto(
    val rowId: Int?,
    val riskLevel: String? = "",
    val levelId: Int?,
    var cellValue: String? = "",
    val cellText: String? = "",
    val riskScoreId: Int?,
    val cellId: Int?,
    val columnId: Int?
)
