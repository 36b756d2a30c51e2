/*
 * Stateless RxJava Function that maps cached injury mechanisms to domain injury mechanisms, one
 * per element.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.InjuryMechanismData
import au.com.welmetix.stemsone.domain.entities.InjuryMechanismDomain

import io.reactivex.functions.Function

internal object CachedInjuryMechanismMapper: Function<List<InjuryMechanismData>, List<InjuryMechanismDomain>> {

    override fun apply(it: List<InjuryMechanismData>): List<InjuryMechanismDomain> {

        // Builds a new list in input order, and the lambda's it shadows the list parameter.
        return it.map { InjuryMechanismDomain.fromData(it) }

    }

}
