/*
 * Implements UserRepository over the local users DAO and two remote services. Company users come
 * from the users service in caller-chosen pages. Personnel and associates come from the events
 * service, each capped to one page. Every remote response is mapped item by item into UserDomain,
 * while cached rows go through UserDomain.fromData.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.data.cache.StemsOneDatabase
import au.com.welmetix.stemsone.data.remote.EventsRemote
import au.com.welmetix.stemsone.data.remote.UsersRemote
import au.com.welmetix.stemsone.domain.entities.UserDomain

import io.reactivex.Completable
import io.reactivex.Flowable

class UserRepositoryImpl(
    private val cache: StemsOneDatabase,
    private val remote: UsersRemote,
    private val eventsRemote: EventsRemote
) : UserRepository {
    override fun getCachedUsers(): Flowable<List<UserDomain>> = cache.getUsersDao().getAll().map { users ->
        users.map {
            UserDomain.fromData(it)
        }
    }

    override fun getRemoteUsers(companyId: Int, page: Int, pageSize: Int): Flowable<List<UserDomain>> =
        remote.getUsers(companyId, page, pageSize).map { response ->
            response.items.map {
                UserDomain.fromDto(it)
            }
        }

    override fun getRemotePersonnel(name: String): Flowable<List<UserDomain>> {
        // Only page 1, with up to 500 records, is requested. Personnel beyond the first 500 are
        // not returned. An empty name, as the sync gives, asks for everyone.
        return eventsRemote.getPersonnel(
            page = 1,
            pageSize = 500,
            attendances = true,
            name = name.ifEmpty { null }
        ).map { response ->
            response.data.map {
                UserDomain.fromDto(it)
            }
        }
    }

    /**
     * Same single page of at most 500 and the same empty-name-to-null rule as getRemotePersonnel,
     * but without the attendances flag.
     */
    override fun getRemoteAssociates(name: String): Flowable<List<UserDomain>> {
        return eventsRemote.getAssociate(
            page = 1,
            pageSize = 500,
            name = name.ifEmpty { null }
        ).map { response ->
            response.data.map {
                UserDomain.fromDto(it)
            }
        }
    }
    override fun deleteAll(): Completable = cache.getUsersDao().deleteAll()

    /**
     * The DAO's Completable is awaited inside create, so the insert finishes before completion is
     * signalled. An error thrown by blockingAwait escapes the create block, and RxJava passes it
     * on as onError.
     */
    override fun insertAll(vararg userDomain: UserDomain): Completable = Completable.create {
        cache.getUsersDao().insertAll(*userDomain.map { it.toData() }.toTypedArray()).blockingAwait()
        it.onComplete()
    }

}
