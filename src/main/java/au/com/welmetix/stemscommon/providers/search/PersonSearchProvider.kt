/*
 * Person search contract: each implementation reports the PersonType it serves and searches by a
 * nullable keyword.
 */
package au.com.welmetix.stemscommon.providers.search

import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import io.reactivex.Flowable

interface PersonSearchProvider {
    fun getType(): PersonType
    fun search(keyword: String?): Flowable<List<PersonSearchResultModel>>
}
