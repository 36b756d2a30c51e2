/*
 * Stateless RxJava Function singleton that converts a list of cached event-details records into
 * domain objects.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventDetailsData
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain

import io.reactivex.functions.Function

internal object AllCachedEventDetailsMapper: Function<List<EventDetailsData>, List<EventDetailsDomain>> {

    override fun apply(it: List<EventDetailsData>): List<EventDetailsDomain> {
        // The inner it shadows the parameter, so each element is converted, and an empty list
        // gives an empty list.
        return it.map { EventDetailsDomain.fromData(it) }
    }

}
