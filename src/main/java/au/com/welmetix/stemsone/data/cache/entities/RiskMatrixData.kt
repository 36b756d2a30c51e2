/*
 * Holds one risk matrix definition, including its risk score and gauge formula strings.
 */
package au.com.welmetix.stemsone.data.cache.entities

import androidx.room.PrimaryKey

/**
 * id may repeat, because iid is the generated key.
 */
class RiskMatrixData (
    @PrimaryKey(autoGenerate = true)
     var iid: Long,
    var id: Int,

    var name: String? = null,
    var description: String? = null,
    var riskScoreFormula: String? = null,
    var gaugeFormula: String? = null,
    var companyId: Int = 0,
    var userId: Int = 0
)
