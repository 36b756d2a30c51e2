/*
 * Converts a list of cached agency-of-injury records into domain records through a stateless
 * RxJava Function object.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.AgencyOfInjuryData
import au.com.welmetix.stemsone.domain.entities.AgencyOfInjuryDomain

import io.reactivex.functions.Function

internal object CachedAgencyOfInjuryMapper: Function<List<AgencyOfInjuryData>, List<AgencyOfInjuryDomain>> {

    override fun apply(it: List<AgencyOfInjuryData>): List<AgencyOfInjuryDomain> {

        // The lambda's it shadows the list parameter and names each element.
        return it.map { AgencyOfInjuryDomain.fromData(it) }

    }

}
