/*
 * Maps cached event photo records to EventPhotoDomain objects, one for one and in order.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.EventPhotoData
import au.com.welmetix.stemsone.domain.entities.EventPhotoDomain

import io.reactivex.functions.Function

internal object CachedPhotosMapper : Function<List<EventPhotoData>, List<EventPhotoDomain>> {
  override fun apply(photoList: List<EventPhotoData>): List<EventPhotoDomain> {
    // Empty input gives an empty list.
    return photoList.map { data ->
      EventPhotoDomain.fromData(data)
    }
  }
}
