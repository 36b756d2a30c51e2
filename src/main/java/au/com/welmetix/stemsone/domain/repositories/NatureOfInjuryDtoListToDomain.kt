/*
 * Rx Function that turns a list of nature-of-injury DTOs into domain objects one for one, keeping
 * their order and logging each entry.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.NatureOfInjuryDto
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain

import io.reactivex.functions.Function

internal object NatureOfInjuryDtoListToDomain : Function<List<NatureOfInjuryDto>, List<NatureOfInjuryDomain>> {
    @Throws(Exception::class)
    override fun apply(it: List<NatureOfInjuryDto>): List<NatureOfInjuryDomain> {
        return it.map {
            // This debug line is tagged EventRepositoryImpl.getRemoteNatureOfInjury, not with this
            // object's name.
            Log.d("EventRepositoryImpl.getRemoteNatureOfInjury:  ${it.injuryTypeID}  ${it.injuryTypeName}")
            NatureOfInjuryDomain.fromDto(it)
        }
    }
}
