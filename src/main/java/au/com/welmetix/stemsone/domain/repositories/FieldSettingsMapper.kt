/*
 * Converts cached field-settings records to FieldSettingsDomain objects one for one, keeping the
 * input order.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.FieldSettingsData
import au.com.welmetix.stemsone.domain.entities.FieldSettingsDomain

import io.reactivex.functions.Function

internal object FieldSettingsMapper :
    Function<List<FieldSettingsData>, List<FieldSettingsDomain>> {
  override fun apply(imageList: List<FieldSettingsData>): List<FieldSettingsDomain> {
    // Empty input yields an empty list.
    return imageList.map { data ->
      FieldSettingsDomain.fromData(data)
    }
  }
}
