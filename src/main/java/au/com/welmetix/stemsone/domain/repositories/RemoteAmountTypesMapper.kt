/*
 * Maps amount-type DTOs received remotely to AmountTypeDomain objects, logging each DTO's ID and
 * name at debug level before the conversion.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.AmountTypeDto
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain

import io.reactivex.functions.Function

internal object RemoteAmountTypesMapper
  : Function<List<AmountTypeDto>, List<AmountTypeDomain>> {
  override fun apply(eventList: List<AmountTypeDto>): List<AmountTypeDomain> {
    return eventList.map { dto ->

      Log.d("EventRepositoryImpl.getRemoteAmountTypes: " + " "
          + dto.amountTypeID + "  " + dto.amountTypeName
      )

      // The domain object is the lambda's last expression, so it becomes the list element.
      AmountTypeDomain.fromDto(dto)

    }
  }
}
