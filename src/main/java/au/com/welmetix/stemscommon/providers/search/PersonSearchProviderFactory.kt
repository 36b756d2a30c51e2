/*
 * Picks the provider whose getType matches the requested type and wraps its results in a Flowable
 * that emits one list. The work runs inside Flowable.create, so nothing happens until
 * subscription, and it then runs on the subscribing thread.
 */
package au.com.welmetix.stemscommon.providers.search

import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class PersonSearchProviderFactory(private val personSearchProviders: List<PersonSearchProvider>) {

    fun getPersonResults(keyword: String?, personType: PersonType): Flowable<List<PersonSearchResultModel>> {
        return Flowable.create<List<PersonSearchResultModel>>({ emitter ->
            // Uses the first provider handling this person type; emits an empty list if none does
            val provider = personSearchProviders.firstOrNull { it.getType() == personType }

            if (provider != null) {
                // Blocks until the chosen provider emits its first list, then passes that list on.
                emitter.onNext(provider.search(keyword).blockingFirst())
            } else {
                emitter.onNext(mutableListOf())
            }

            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
