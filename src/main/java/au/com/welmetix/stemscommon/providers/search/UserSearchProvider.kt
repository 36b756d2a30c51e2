/*
 * Searches users through the accounts remote API and turns each returned user into a person search
 * result tagged USER. The remote call blocks inside Flowable.create, so the request starts only on
 * subscription. On success the stream emits one list, then completes.
 */
package au.com.welmetix.stemscommon.providers.search

import au.com.welmetix.stemscommon.data.AccountsRemoteApi
import au.com.welmetix.stemscommon.data.RemotePagedResult
import au.com.welmetix.stemscommon.data.RemoteUser
import au.com.welmetix.stemscommon.models.PersonSearchResultModel
import au.com.welmetix.stemscommon.models.PersonType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class UserSearchProvider(private val remote: AccountsRemoteApi) : PersonSearchProvider {

    override fun getType(): PersonType {
        return PersonType.USER
    }

    override fun search(keyword: String?): Flowable<List<PersonSearchResultModel>> {
        return Flowable.create<List<PersonSearchResultModel>>({ emitter ->
            val models = mutableListOf<PersonSearchResultModel>()
            val remoteResult: RemotePagedResult<RemoteUser>? = remote.searchUsers(keyword).blockingFirst()

            // A null page or null items give an empty list, not an error.
            remoteResult?.items?.forEach { user ->
                models.add(PersonSearchResultModel(user.id.toString(), user.fullName, getType()))
            }

            emitter.onNext(models)
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
