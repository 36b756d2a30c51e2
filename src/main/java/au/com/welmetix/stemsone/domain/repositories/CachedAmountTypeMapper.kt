/*
 * Stateless RxJava Function that maps cached amount types to their domain form, element by
 * element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.AmountTypeData
import au.com.welmetix.stemsone.domain.entities.AmountTypeDomain

import io.reactivex.functions.Function

internal object CachedAmountTypeMapper: Function<List<AmountTypeData>, List<AmountTypeDomain>> {

    override fun apply(it: List<AmountTypeData>): List<AmountTypeDomain> {

        // Builds a new list with the same order and length as the input.
        return it.map { AmountTypeDomain.fromData(it) }

    }

}
