package au.com.welmetix.stemsone.data.cache.entities

/**
 * Frequency Rates Data
 * -------------------------------------------------------------
 * Use this data class to hold frequency rate values
 */
data class FrequencyRatesData (
    var id: Long,
    var year: Int = 0,
    var month: Int = 0,
    var value: Double = 0.0,
    var userId: Int = 0,
    var companyId: Int = 0
)
