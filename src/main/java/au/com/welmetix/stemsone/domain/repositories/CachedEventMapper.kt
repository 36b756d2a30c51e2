/*
 * Stateless RxJava Function that converts one cached event into an EventDomain.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventData
import au.com.welmetix.stemsone.domain.entities.EventDomain

import io.reactivex.functions.Function

internal object CachedEventMapper: Function<EventData, EventDomain> {

    override fun apply(it: EventData): EventDomain {
        // One record goes in and one domain object comes out, with no list handling.
        return EventDomain.fromData(it)
    }

}
