/*
 * Declares user operations: a cache that is wholly cleared and refilled, a paged user fetch for a
 * company, and personnel and associate searches by name.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemsone.domain.entities.UserDomain

import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Read methods emit lists of non-null users.
 */
interface UserRepository {
    fun deleteAll(): Completable

    fun getCachedUsers(): Flowable<List<UserDomain>>

    fun getRemoteAssociates(name: String): Flowable<List<UserDomain>>

    fun getRemotePersonnel(name: String): Flowable<List<UserDomain>>

    fun getRemoteUsers(companyId: Int, page: Int, pageSize: Int): Flowable<List<UserDomain>>

    fun insertAll(vararg userDomain: UserDomain): Completable
}
