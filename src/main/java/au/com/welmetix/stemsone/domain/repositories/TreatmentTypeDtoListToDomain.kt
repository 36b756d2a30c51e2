/*
 * Rx Function that converts each treatment-type DTO to a TreatmentTypeDomain, keeping their order
 * and logging each one's id and name.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.TreatmentTypeDto
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain

import io.reactivex.functions.Function

internal object TreatmentTypeDtoListToDomain : Function<List<TreatmentTypeDto>, List<TreatmentTypeDomain>> {
    @Throws(Exception::class)
    override fun apply(it: List<TreatmentTypeDto>): List<TreatmentTypeDomain> {
        return it.map {
            // The log tag reads EventRepositoryImpl.getRemoteTreatmentTypes, not this object's
            // name, so search the debug log by that text.
            Log.d("EventRepositoryImpl.getRemoteTreatmentTypes:  ${it.treatmentTypeID}  ${it.treatmentTypeName}")
            TreatmentTypeDomain.fromDto(it)
        }
    }
}
