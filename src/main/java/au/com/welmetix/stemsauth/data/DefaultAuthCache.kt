/*
 * Room-backed AuthCache: a company choice is stored per user and mapped back to a Company, and a
 * user is saved with its roles and later read as one UserData with those roles attached.
 */
package au.com.welmetix.stemsauth.data

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsauth.entities.Company

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe

class DefaultAuthCache(private val dataSource:AppDatabase):AuthCache {

    /**
     * Maps the stored row to a Company holding only id and name; no other Company fields are
     * restored.
     */
    override fun getLastCompanyContext(userId: Int): Maybe<Company> {
        return dataSource.companyContextDao.get(userId).map {
            val comp = Company()
            comp.id = it.companyId
            comp.name = it.companyName
            comp
        }
    }

    override fun saveCompanyContext(userId: Int, company: Company) {
        LogUtils.log("DefaultAuthCache.save: userId = ${userId}")
        LogUtils.log("DefaultAuthCache.save: companyId = ${company.id}")
        LogUtils.log("DefaultAuthCache.save: companyName = ${company.name}")
        // A null company.name throws NullPointerException here, before anything is written.
        dataSource.companyContextDao.upsert(CompanyContext(userId = userId, companyId = company.id, companyName = company.name!!))
    }

    override fun cacheUser(user:UserData, vararg roles: CompanyRoleData?) {
        // Null entries are dropped before the roles are spread into the DAO's vararg save.
        dataSource.userDao.save(user, *roles.filterNotNull().toTypedArray())
    }

    /**
     * Get the user and roles from local storage.
     */
    override fun getCachedUser(userId: Int): Flowable<UserData?> {
        LogUtils.log("DefaultAuthCache.getCachedUser: userId = ${userId}")
        // Both reads block inside the emitter, so they run on whichever scheduler subscribes; a
        // missing user completes with no item instead of emitting null.
        return Flowable.create({ emitter ->
            var user = dataSource.userDao.get(userId).blockingFirst()
            val roles = dataSource.userDao.getRoles(userId).blockingFirst()
            LogUtils.log("DefaultAuthCache.getCachedUser: got user and roles")

            if (user != null) {
                LogUtils.log("DefaultAuthCache.getCachedUser: got user")
                if (roles != null && !roles.isEmpty()) {
                    for (r in roles!!) {
                        user.roles.add(r)
                    }
                }
                emitter.onNext(user)
            }
            emitter.onComplete()
        },BackpressureStrategy.MISSING);
    }
}
