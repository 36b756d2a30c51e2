/*
 * Converts body-part DTOs from the remote source into BodyPartDomain objects in input order,
 * logging each DTO's ID and name first.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.BodyPartDto
import au.com.welmetix.stemsone.domain.entities.BodyPartDomain

import io.reactivex.functions.Function

internal object RemoteBodyPartsMapper
  : Function<List<BodyPartDto>, List<BodyPartDomain>> {
  override fun apply(strikeMechanismList: List<BodyPartDto>): List<BodyPartDomain> {
    return strikeMechanismList.map { dto ->

      Log.d("EventRepositoryImpl.getRemoteBodyParts: bodyPart" + " "
          + dto.bodyPartID + "  " + dto.bodyPartName
      )

      // An empty list gives an empty result and writes no log lines.
      BodyPartDomain.fromDto(dto)

    }
  }
}
