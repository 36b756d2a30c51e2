/*
 * Stateless RxJava Function singleton that converts cached event actions into domain actions, one
 * per element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventActionData
import au.com.welmetix.stemsone.domain.entities.EventActionDomain

import io.reactivex.functions.Function

internal object CachedActionsMapper: Function<List<EventActionData>, List<EventActionDomain>> {

    override fun apply(it: List<EventActionData>): List<EventActionDomain> {

        // The result keeps the input's order and size, and an empty list maps to an empty list.
        return it.map { EventActionDomain.fromData(it) }

    }

}
