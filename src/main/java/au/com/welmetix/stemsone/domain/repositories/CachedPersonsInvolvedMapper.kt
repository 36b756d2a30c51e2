/*
 * Converts cached person-involved records into domain objects, and the result has the same length
 * and order as the input list.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvedData
import au.com.welmetix.stemsone.domain.entities.PersonInvolvedDomain

import io.reactivex.functions.Function

internal object CachedPersonsInvolvedMapper : Function<List<PersonInvolvedData>, List<PersonInvolvedDomain>> {
  override fun apply(personInvolvedList: List<PersonInvolvedData>): List<PersonInvolvedDomain> {
    // fromData does all the per-record work.
    return personInvolvedList.map { data ->
      PersonInvolvedDomain.fromData(data)
    }
  }
}
