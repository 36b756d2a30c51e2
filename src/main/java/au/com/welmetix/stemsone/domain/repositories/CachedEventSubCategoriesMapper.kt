/*
 * Stateless RxJava Function that maps cached event subcategories to domain subcategories, element
 * by element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventSubCategoryData
import au.com.welmetix.stemsone.domain.entities.EventSubCategoryDomain

import io.reactivex.functions.Function

internal object CachedEventSubCategoriesMapper: Function<List<EventSubCategoryData>, List<EventSubCategoryDomain>> {

    override fun apply(it: List<EventSubCategoryData>): List<EventSubCategoryDomain> {

        // Builds a new list with one entry per input in the same order, and an empty list maps to
        // an empty list.
        return it.map { EventSubCategoryDomain.fromData(it) }

    }

}
