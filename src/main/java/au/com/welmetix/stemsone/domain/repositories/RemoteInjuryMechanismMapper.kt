/*
 * Maps injury-mechanism DTOs from the remote source to InjuryMechanismDomain objects, one per DTO
 * in order, logging each mechanism's ID and name at debug level.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.InjuryMechanismDto
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain

import io.reactivex.functions.Function

internal object RemoteInjuryMechanismMapper
 : Function<List<InjuryMechanismDto>, List<InjuryMechanismDomain>> {
  override fun apply(injuryMechanismList: List<InjuryMechanismDto>): List<InjuryMechanismDomain> {
    return injuryMechanismList.map { dto ->

      Log.d("EventRepositoryImpl.getRemoteInjuryMechanism: " + " "
          + dto.mechanismID + "  " + dto.mechanismName
      )

      // Logging happens before conversion, so an item's ID appears even if fromDto fails on it.
      InjuryMechanismDomain.fromDto(dto)

    }
  }
}
