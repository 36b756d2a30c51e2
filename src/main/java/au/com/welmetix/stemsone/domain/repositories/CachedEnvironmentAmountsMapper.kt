/*
 * Stateless RxJava Function that converts cached environment amounts into domain amounts, one per
 * input element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EnvironmentAmountData
import au.com.welmetix.stemsone.domain.entities.EnvironmentAmountDomain

import io.reactivex.functions.Function

internal object CachedEnvironmentAmountsMapper: Function<List<EnvironmentAmountData>, List<EnvironmentAmountDomain>> {

    override fun apply(it: List<EnvironmentAmountData>): List<EnvironmentAmountDomain> {

        // The output has the same length and order as the input, and the lambda's it shadows the
        // parameter.
        return it.map { EnvironmentAmountDomain.fromData(it) }

    }

}
