/*
 * Converts cached filtered org-structure records to domain objects one for one, so it can serve as
 * an RxJava map step from cache to domain.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.OrgStructureFilteredData
import au.com.welmetix.stemsone.domain.entities.OrgStructureFilteredDomain

import io.reactivex.functions.Function

internal object CachedOrgStructuresFilteredMapper : Function<List<OrgStructureFilteredData>, List<OrgStructureFilteredDomain>> {
  override fun apply(orgStructureList: List<OrgStructureFilteredData>): List<OrgStructureFilteredDomain> {
    // Order is kept, and an empty list gives an empty list.
    return orgStructureList.map { data ->
      OrgStructureFilteredDomain.fromData(data)
    }
  }
}
