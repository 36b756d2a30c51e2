/*
 * Maps a per-type hazard total among its cache entity, its remote DTO and the domain form.
 * fromData and toData copy all six fields by position. fromDto leaves id at 0 and relies on the
 * userId and companyId defaults of 0, so the caller must set those before caching the result.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.HazardTypeCountData
import au.com.welmetix.stemsone.data.remote.dtos.HazardTypeCountDto

class HazardTypeCountDomain (
    var id: Long,
    var typeId: Int,
    var typeName: String?,
    var total: Int,
    var userId: Int = 0,
    var companyId: Int = 0
) {
    companion object {
        fun fromData(d: HazardTypeCountData): HazardTypeCountDomain {
            return HazardTypeCountDomain(
                id = d.id,
                typeId = d.typeId,
                typeName = d.typeName,
                total = d.total,
                userId = d.userId,
                companyId = d.companyId,
            )
        }

        /**
         * Only typeId, typeName and total come from the DTO. userId and companyId take their
         * constructor defaults of 0.
         */
        fun fromDto(d: HazardTypeCountDto): HazardTypeCountDomain {
            return HazardTypeCountDomain(
                id = 0,
                typeId = d.typeId,
                typeName = d.typeName,
                total = d.total,
            )
        }
    }

    /**
     * Positional arguments in the same order as this class's constructor. This relies on
     * HazardTypeCountData declaring its parameters in that order.
     */
    fun toData(): HazardTypeCountData {
        return HazardTypeCountData(
            id,
            typeId,
            typeName,
            total,
            userId,
            companyId
        )
    }
}
