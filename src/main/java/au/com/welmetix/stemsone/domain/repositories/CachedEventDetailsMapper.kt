/*
 * Converts a single cached event-details record, not a list, to its domain form through a
 * stateless RxJava Function.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain

import io.reactivex.functions.Function

internal object CachedEventDetailsMapper: Function<EventDetailsData, EventDetailsDomain> {

    override fun apply(p: EventDetailsData): EventDetailsDomain {
        // The work is handed entirely to fromData.
        return EventDetailsDomain.fromData(p)
    }

}
