/*
 * Stateless RxJava Function that turns a list of cached assets into domain assets.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.entities.AssetData
import au.com.welmetix.stemsone.domain.entities.AssetDomain

import io.reactivex.functions.Function

internal object CachedAssetsMapper: Function<List<AssetData>, List<AssetDomain>> {

    override fun apply(it: List<AssetData>): List<AssetDomain> {

        // Each element goes through fromData, and an empty input yields an empty list.
        return it.map { AssetDomain.fromData(it) }

    }

}
