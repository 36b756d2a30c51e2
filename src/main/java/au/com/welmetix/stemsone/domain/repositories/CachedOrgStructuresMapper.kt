/*
 * Maps cached org-structure records to OrgStructureDomain objects through fromData, one output per
 * input in the same order.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.OrgStructureData
import au.com.welmetix.stemsone.domain.entities.OrgStructureDomain

import io.reactivex.functions.Function

/**
 * It holds no fields, so the one instance can be shared by any stream.
 */
internal object CachedOrgStructuresMapper : Function<List<OrgStructureData>, List<OrgStructureDomain>> {
  override fun apply(orgStructureList: List<OrgStructureData>): List<OrgStructureDomain> {
    return orgStructureList.map { data ->
      OrgStructureDomain.fromData(data)
    }
  }
}
