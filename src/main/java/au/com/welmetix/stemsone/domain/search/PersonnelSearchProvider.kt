/*
 * Mirrors the associate search for personnel: one blocking remote lookup per subscription, mapped
 * to PERSONNEL results and emitted as a single list before completion.
 */
package au.com.welmetix.stemsone.domain.search

import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import au.com.welmetix.stemscommon.providers.search.PersonSearchProvider
import au.com.welmetix.stemsone.data.remote.EventsRemote
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class PersonnelSearchProvider(private val remote: EventsRemote) : PersonSearchProvider {
    override fun getType() = PersonType.PERSONNEL

    override fun search(keyword: String?): Flowable<List<PersonSearchResultModel>> =
        Flowable.create({
            val result = ArrayList<PersonSearchResultModel>()

            // A null keyword becomes an empty string. A null response or item list yields an empty
            // list rather than an error.
            remote.searchPersonnel(keyword ?: "", true).blockingFirst()?.let {
                it.items?.forEach { item ->
                    result.add(
                        PersonSearchResultModel(
                            id = item.uid,
                            name = "${item.givenName} ${item.surname}",
                            type = PersonType.PERSONNEL
                        )
                    )
                }
            }

            it.onNext(result)
            it.onComplete()
        }, BackpressureStrategy.MISSING)
}
