/*
 * Converts agency-of-injury DTOs from the remote source into domain objects, writing a debug log
 * line with each item's ID and name before converting it.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.AgencyOfInjuryDto
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain

import io.reactivex.functions.Function

internal object RemoteAgencyOfInjuryMapper
  : Function<List<AgencyOfInjuryDto>, List<AgencyOfInjuryDomain>> {
  override fun apply(agencyOfInjuryList: List<AgencyOfInjuryDto>): List<AgencyOfInjuryDomain> {
    return agencyOfInjuryList.map { dto ->

      Log.d("EventRepositoryImpl.getRemoteAgencyOfInjury: " + " "
          + dto.agencyOfInjuryID + "  " + dto.agencyOfInjuryName
      )

      AgencyOfInjuryDomain.fromDto(dto)

    }
  }
}
