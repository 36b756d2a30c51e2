/*
 * Adapts one EventLookupDataDto to an EventLookupDomain as an Rx Function, so it can be passed
 * straight to map; EventLookupDomain.fromDto does the conversion.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.remote.dtos.EventLookupDataDto
import au.com.welmetix.stemsone.domain.entities.EventLookupDomain

import io.reactivex.functions.Function

internal object LookupDataDtoToDomain : Function<EventLookupDataDto, EventLookupDomain> {
    @Throws(Exception::class)
    override fun apply(ld: EventLookupDataDto): EventLookupDomain {
        return EventLookupDomain.fromDto(ld)
    }
}
