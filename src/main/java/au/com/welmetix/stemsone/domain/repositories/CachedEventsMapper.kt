/*
 * Stateless RxJava Function that converts a list of cached events into EventDomain objects.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventData
import au.com.welmetix.stemsone.domain.entities.EventDomain

import io.reactivex.functions.Function

internal object CachedEventsMapper: Function<List<EventData>, List<EventDomain>> {

    override fun apply(it: List<EventData>): List<EventDomain> {

        // The inner it names each event, and an empty input gives an empty output.
        return it.map { EventDomain.fromData(it) }

    }

}
