/*
 * Wraps one AssetSearchProvider and passes each keyword to it unchanged, returning its Flowable as
 * is.
 */
package au.com.welmetix.stemscommon.providers.search

import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import io.reactivex.Flowable

class AssetSearchProviderFactory(private val provider: AssetSearchProvider) {

    fun getSearchResults(keyword: String?): Flowable<List<AssetSearchResultModel>> {
        return provider.search(keyword)
    }
}
