/*
 * Stateless RxJava Function that converts cached event types into EventTypesDomain objects.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventTypeData
import au.com.welmetix.stemsone.domain.entities.EventTypesDomain

import io.reactivex.functions.Function

internal object CachedEventTypesMapper: Function<List<EventTypeData>, List<EventTypesDomain>> {

    override fun apply(it: List<EventTypeData>): List<EventTypesDomain> {

        // Each element passes through fromData in order, so the output length equals the input
        // length.
        return it.map { EventTypesDomain.fromData(it) }

    }

}
