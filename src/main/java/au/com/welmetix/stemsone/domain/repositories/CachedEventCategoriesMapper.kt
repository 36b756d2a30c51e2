/*
 * Stateless RxJava Function that maps cached event categories to domain categories, element by
 * element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventCategoryData
import au.com.welmetix.stemsone.domain.entities.EventCategoryDomain

import io.reactivex.functions.Function

internal object CachedEventCategoriesMapper: Function<List<EventCategoryData>, List<EventCategoryDomain>> {

    override fun apply(it: List<EventCategoryData>): List<EventCategoryDomain> {

        // Builds a new list in input order, and an empty list gives an empty result.
        return it.map { EventCategoryDomain.fromData(it) }

    }

}
