/*
 * Holds one risk matrix with its rows, columns, their groups and the scores list; the nullable
 * name, description and formula strings default to empty when omitted from the constructor call.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class RiskMatrixDto(
    val id: Int,
    var name: String? = "",
    var description: String? = "",
    val riskScoreFormula: String? = "",
    val gaugeFormula: String? = "",
    val rows: List<RowsDto>,
    val columnGroups: List<ColumnGroupsDto>,
    val rowGroups: List<RowGroupsDto>,
    val columns: List<ColumnsDto>,
    val scores: List<ScoresDto>
)
