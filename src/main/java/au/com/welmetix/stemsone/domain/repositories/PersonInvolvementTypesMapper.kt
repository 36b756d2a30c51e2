/*
 * Maps cached person-involvement-type records to domain objects via fromData, one output per input
 * in the same order, for use as an RxJava mapping step.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.PersonInvolvementTypesData
import au.com.welmetix.stemsone.domain.entities.PersonInvolvementTypesDomain

import io.reactivex.functions.Function

internal object PersonInvolvementTypesMapper :
    Function<List<PersonInvolvementTypesData>, List<PersonInvolvementTypesDomain>> {
  override fun apply(subjectTypesList: List<PersonInvolvementTypesData>): List<PersonInvolvementTypesDomain> {
    return subjectTypesList.map { data ->
      PersonInvolvementTypesDomain.fromData(data)
    }
  }
}
