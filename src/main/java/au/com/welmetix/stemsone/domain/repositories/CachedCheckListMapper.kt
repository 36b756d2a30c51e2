/*
 * Maps customised checklist cache records to checklist domain objects through a stateless RxJava
 * Function singleton.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.CustomizedChecklistData
import au.com.welmetix.stemsone.domain.entities.ChecklistsDomain

import io.reactivex.functions.Function

internal object CachedCheckListMapper: Function<List<CustomizedChecklistData>, List<ChecklistsDomain>> {

    override fun apply(it: List<CustomizedChecklistData>): List<ChecklistsDomain> {
        // Produces one domain object per record in input order, and an empty list stays empty.
        return it.map { ChecklistsDomain.fromData(it) }
    }

}
