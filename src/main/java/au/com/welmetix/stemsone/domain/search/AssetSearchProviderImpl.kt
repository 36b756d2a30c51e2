/*
 * Adapts the remote asset search to the shared search contract, emitting one title-sorted result
 * list per subscription and then completing.
 */
package au.com.welmetix.stemsone.domain.search

import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.providers.search.AssetSearchProvider
import au.com.welmetix.stemsone.data.remote.EventsRemote
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class AssetSearchProviderImpl(private val remote: EventsRemote) : AssetSearchProvider {
    override fun search(keyword: String?): Flowable<List<AssetSearchResultModel>> {
        return Flowable.create({
            // Blocks the subscribing thread for the first response. A null keyword is sent as an
            // empty string, and numeric ids become strings for the model.
            val result = remote.searchAssets(keyword ?: "").blockingFirst().items.map { r ->
                AssetSearchResultModel(r.id.toString(), r.title, r.barcode, 0.0, 0.0, "")
            }.sortedBy { it.title }

            it.onNext(result)
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
