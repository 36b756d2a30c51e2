/*
 * Maps cached customized event-form settings records to their domain form, one result per record
 * in the same order.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.CustomizedEventFormSettingsData
import au.com.welmetix.stemsone.domain.entities.CustomizedEventFormSettingsDomain

import io.reactivex.functions.Function

internal object CustomizedFormFieldSettingsMapper :
    Function<List<CustomizedEventFormSettingsData>, List<CustomizedEventFormSettingsDomain>> {
  /**
   * Each record goes through CustomizedEventFormSettingsDomain.fromData, and an empty list gives
   * an empty list.
   */
  override fun apply(imageList: List<CustomizedEventFormSettingsData>): List<CustomizedEventFormSettingsDomain> {
    return imageList.map { data ->
      CustomizedEventFormSettingsDomain.fromData(data)
    }
  }
}
