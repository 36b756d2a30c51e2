/*
 * Unwraps a paged asset result and converts the items in its data list to AssetDomain objects,
 * logging each item's id and title.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.AssetDto
import au.com.welmetix.stemsone.data.remote.dtos.PagedResult
import au.com.welmetix.stemsone.domain.entities.AssetDomain

import io.reactivex.functions.Function

internal object RemoteAssetsMapper
  : Function<PagedResult<AssetDto>, List<AssetDomain>> {
  override fun apply(eventList: PagedResult<AssetDto>): List<AssetDomain> {
    // Only eventList.data is read, and the rest of the PagedResult is not carried into the
    // returned list.
    return eventList.data.map { dto ->

      Log.d("EventRepositoryImpl.getRemoteAssets: " + " " + dto.id + "  " + dto.title)

      AssetDomain.fromDto(dto)

    }
  }
}
