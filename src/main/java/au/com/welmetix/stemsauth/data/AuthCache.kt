/*
 * Local cache for a user's profile, company roles and last chosen company, read back through
 * RxJava streams.
 */
package au.com.welmetix.stemsauth.data

import au.com.welmetix.stemsauth.entities.Company

import io.reactivex.Flowable
import io.reactivex.Maybe

interface AuthCache {
    fun getLastCompanyContext(userId:Int): Maybe<Company>
    fun saveCompanyContext(userId: Int, company: Company)
    fun cacheUser(user:UserData, vararg roles: CompanyRoleData?)
    fun getCachedUser(userId: Int): Flowable<UserData?>
}
