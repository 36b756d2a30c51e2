/*
 * Turns each cached nature-of-injury record into its domain form through
 * NatureOfInjuryDomain.fromData, keeping the list's order and size.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.NatureOfInjuryData
import au.com.welmetix.stemsone.domain.entities.NatureOfInjuryDomain

import io.reactivex.functions.Function

internal object CachedNatureOfInjuryMapper : Function<List<NatureOfInjuryData>, List<NatureOfInjuryDomain>> {
  override fun apply(natureOfInjuryList: List<NatureOfInjuryData>): List<NatureOfInjuryDomain> {
    // An empty input list yields an empty result.
    return natureOfInjuryList.map { data ->
      NatureOfInjuryDomain.fromData(data)
    }
  }
}
