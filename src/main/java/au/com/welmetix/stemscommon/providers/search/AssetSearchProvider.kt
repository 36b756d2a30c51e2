/*
 * Keyword search contract that streams lists of asset results; the keyword may be null.
 */
package au.com.welmetix.stemscommon.providers.search

import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import io.reactivex.Flowable

interface AssetSearchProvider {
    fun search(keyword: String?): Flowable<List<AssetSearchResultModel>>
}
