/*
 * Holds one value keyed by a year and month pair.
 */
package au.com.welmetix.stemsone.data.remote.dtos

data class FrequencyRatesDto(
    var year: Int,
    var month: Int,
    var value: Double
)
