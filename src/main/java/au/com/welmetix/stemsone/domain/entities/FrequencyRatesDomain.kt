/*
 * Holds a rate value keyed by year and month and converts it from a remote DTO, or to and from its
 * cache entity, through positional constructors.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.FrequencyRatesData
import au.com.welmetix.stemsone.data.remote.dtos.FrequencyRatesDto

class FrequencyRatesDomain(
                          var id: Long,
                          var year: Int = 0,
                          var month: Int = 0,
                          var value: Double = 0.0,
                          var userId: Int = 0,
                          var companyId: Int = 0) {

    companion object {
        /**
         * The DTO supplies only year, month and value, so id, userId and companyId start at 0.
         */
        fun fromDto(d: FrequencyRatesDto) = FrequencyRatesDomain(
                0,
                d.year,
                d.month,
                d.value)

        fun fromData(d: FrequencyRatesData) = FrequencyRatesDomain(
                d.id,
                d.year,
                d.month,
                d.value,
                d.userId,
                d.companyId)
    }

    /**
     * All six fields are passed by position, so this order must match FrequencyRatesData's
     * constructor.
     */
    fun toData() = FrequencyRatesData(
        id,
        year,
        month,
        value,
        userId,
        companyId)
}
