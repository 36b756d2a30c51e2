/*
 * Maps a hazard subtype among its cache entity, its remote DTO and the domain form. fromData and
 * toData copy all six fields. fromDto sets only serverId and subType and leaves the local id, the
 * type links and companyId at 0.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.HazardSubTypeData
import au.com.welmetix.stemsone.data.remote.dtos.HazardSubTypeDto

data class HazardSubTypeDomain (
    var id: Long,
    var serverId: Int,
    var typeLocalId: Long,
    var typeServerId: Int,
    var companyId: Int,
    var subType: String
) {

    companion object {
        fun fromData(d: HazardSubTypeData): HazardSubTypeDomain {
            return HazardSubTypeDomain(
                id = d.id,
                serverId = d.serverId,
                typeLocalId = d.typeLocalId,
                typeServerId = d.typeServerId,
                companyId = d.companyId,
                subType = d.subType
            )
        }

        fun fromDto(d: HazardSubTypeDto): HazardSubTypeDomain {
            return HazardSubTypeDomain(
                id = 0,
                serverId = d.id,
                typeLocalId = 0,
                typeServerId = 0,
                companyId = 0,
                subType = d.subType
            )
        }
    }

    /**
     * The arguments are positional and follow HazardSubTypeData's parameter order. That order puts
     * subType before companyId, unlike this class's constructor, so the last two must not be
     * reordered to match it.
     */
    fun toData(): HazardSubTypeData {
        return HazardSubTypeData(
            id,
            serverId,
            typeLocalId,
            typeServerId,
            subType,
            companyId
        )
    }

}
