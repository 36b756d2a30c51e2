/*
 * Wraps an asset keyword search in a Flowable that emits one list and then completes. The work
 * blocks first on ensureSession, then on the provider factory, so it runs on whichever thread
 * subscribes.
 */
package au.com.welmetix.stemscommon.useCases

import au.com.welmetix.stemscommon.models.AssetSearchResultModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.providers.search.AssetSearchProviderFactory
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class AssetSearchUseCase(authProvider: AuthenticationProvider, private val providerFactory: AssetSearchProviderFactory): BaseUseCase(authProvider) {
    fun performSearch(keyword: String?): Flowable<ArrayList<AssetSearchResultModel>> {
        return Flowable.create({
            emitter ->
            val operationResult = ensureSession().blockingFirst()
            val results = arrayListOf<AssetSearchResultModel>()
            // A failed session emits an empty list, not an error.
            if (operationResult.success) {
                // a blank keyword is passed on as null
                results.addAll(providerFactory.getSearchResults(if (keyword.isNullOrBlank()) null else keyword).blockingFirst())
            }
            // Results are ordered by title, ascending.
            results.sortBy { it.title }
            emitter.onNext(results)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
