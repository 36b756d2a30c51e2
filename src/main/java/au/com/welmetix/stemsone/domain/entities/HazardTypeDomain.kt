/*
 * Converts a hazard type between its remote DTO, its cached data row and the domain form, mapping
 * each nested sub-type with the matching HazardSubTypeDomain converter so the list survives every
 * conversion.
 */
package au.com.welmetix.stemsone.domain.entities

import au.com.welmetix.stemsone.data.cache.entities.HazardTypeData
import au.com.welmetix.stemsone.data.remote.dtos.HazardTypeDto

data class HazardTypeDomain(var id: Long, var serverId: Int, var type: String, var companyId: Int, var subTypes: ArrayList<HazardSubTypeDomain> = arrayListOf()) {


  companion object {
    fun fromDto(d: HazardTypeDto): HazardTypeDomain {

      // The DTO supplies no local id or company, so both start at 0 while the DTO id becomes
      // serverId.
      return HazardTypeDomain(0,d.id, d.type, 0, subTypes = ArrayList(d.subTypes.map {
        HazardSubTypeDomain.fromDto(it)
      }))

    }

    fun fromData(d: HazardTypeData): HazardTypeDomain {

      return HazardTypeDomain(d.id, d.serverId, d.type, d.companyId, subTypes = ArrayList(d.subTypes.map {
        HazardSubTypeDomain.fromData(it)
      }))

    }
  }

  fun toData(): HazardTypeData {

    return HazardTypeData(
      id, serverId, type, companyId, ArrayList(subTypes.map {
        it.toData()
      })

    )
  }
}
