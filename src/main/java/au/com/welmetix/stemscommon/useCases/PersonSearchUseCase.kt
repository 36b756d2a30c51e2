/*
 * Searches people by keyword across one or more person types, emitting one combined list and then
 * completing. After a successful ensureSession it blocks on one provider query per type value, in
 * argument order, and merges the results before sorting.
 */
package au.com.welmetix.stemscommon.useCases

import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.providers.search.PersonSearchProviderFactory
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class PersonSearchUseCase(authProvider: AuthenticationProvider, private val providerFactory: PersonSearchProviderFactory): BaseUseCase(authProvider) {
    fun performSearch(keyword: String?, vararg personType: Int): Flowable<ArrayList<PersonSearchResultModel>> {
        return Flowable.create({
            emitter ->
            val operationResult = ensureSession().blockingFirst()
            val results = arrayListOf<PersonSearchResultModel>()
            if (operationResult.success) {
                // With no type values passed, no query runs and the list stays empty.
                for (p in personType) {
                    // a blank keyword is passed on as null
                    results.addAll(providerFactory.getPersonResults(if (keyword.isNullOrBlank()) null else keyword, PersonType.fromInt(p)).blockingFirst())
                }

            }
            // Sorts by name, with type breaking ties between equal names.
            results.sortWith(compareBy({it.name}, {it.type}))
            emitter.onNext(results)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
