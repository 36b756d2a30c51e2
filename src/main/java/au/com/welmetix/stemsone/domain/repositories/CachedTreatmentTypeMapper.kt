/*
 * Converts cached treatment-type records to domain objects through TreatmentTypeDomain.fromData,
 * keeping their order and count.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.TreatmentTypeData
import au.com.welmetix.stemsone.domain.entities.TreatmentTypeDomain

import io.reactivex.functions.Function

internal object CachedTreatmentTypeMapper : Function<List<TreatmentTypeData>, List<TreatmentTypeDomain>> {
  override fun apply(treatmentTypeList: List<TreatmentTypeData>): List<TreatmentTypeDomain> {
    // An empty list maps to an empty list.
    return treatmentTypeList.map { data ->
      TreatmentTypeDomain.fromData(data)
    }
  }
}
