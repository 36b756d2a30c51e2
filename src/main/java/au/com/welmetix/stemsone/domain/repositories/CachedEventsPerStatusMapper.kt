/*
 * Converts a list of cached events into EventDomain objects, and the code here does no filtering
 * by status itself.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventData
import au.com.welmetix.stemsone.domain.entities.EventDomain

import io.reactivex.functions.Function

internal object CachedEventsPerStatusMapper: Function<List<EventData>, List<EventDomain>> {

    override fun apply(it: List<EventData>): List<EventDomain> {

        // Order and count are preserved.
        return it.map { EventDomain.fromData(it) }

    }

}
