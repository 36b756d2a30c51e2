/*
 * Serves cached user lists and refreshes them from three remote sources: users, personnel and
 * associates. Every method runs its repository calls blocking inside Flowable.create and emits one
 * value before completing. All three read methods return the same cached list once a session is
 * ensured, or an empty list without one. The sync methods tag each fetched record with a type
 * string and store all three kinds through the same insertAll, so the order in which they run
 * decides what stays in the cache.
 */
package au.com.welmetix.stemsone.domain.useCases

import android.content.Context

import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.providers.AuthenticationProvider
import au.com.welmetix.stemscommon.useCases.BaseUseCase
import au.com.welmetix.stemsone.domain.entities.UserDomain
import au.com.welmetix.stemsone.domain.repositories.UserRepository

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class UsersUseCase(private val context: Context,
                   private val authProvider: AuthenticationProvider,
                   private val repository: UserRepository)
    : BaseUseCase(authProvider = authProvider) {

    /**
     * ensureSession(false) is awaited first, and on failure an empty list is emitted in place of
     * the cached users.
     */
    fun getUsers(): Flowable<List<UserDomain>>{
        return Flowable.create<List<UserDomain>>({
            var session = ensureSession(false)
            val sessionEnsured = session.blockingFirst()

                if(sessionEnsured.success){
                    var currentSession = authProvider.currentSession
                it.onNext(repository.getCachedUsers().blockingFirst())
            }else {
                it.onNext(arrayListOf())
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    fun getAssociates(): Flowable<List<UserDomain>>{
        return Flowable.create<List<UserDomain>>({
            val sessionEnsured = ensureSession(false).blockingFirst()

            if(sessionEnsured.success){
                val currentSession = authProvider.currentSession
                it.onNext(repository.getCachedUsers().blockingFirst())
            }else {
                it.onNext(arrayListOf())
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
    fun getPersonnel(): Flowable<List<UserDomain>>{
        return Flowable.create<List<UserDomain>>({
            val sessionEnsured = ensureSession(false).blockingFirst()

            if(sessionEnsured.success){
                val currentSession = authProvider.currentSession
                it.onNext(repository.getCachedUsers().blockingFirst())
            }else {
                it.onNext(arrayListOf())
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Order matters: syncUsers clears cached records before inserting, so it runs before personnel
     * and associates add theirs, which would otherwise be wiped.
     */
    fun syncAll(): Flowable<OperationResult>{
        return Flowable.create<OperationResult>({
            val syncUsers = syncUsers().blockingFirst()
            val syncPersonnel = syncPersonnel().blockingFirst()
            val syncAssociates = syncAssociates().blockingFirst()
            // The combined result follows syncUsers alone; the personnel and associates results do
            // not affect it.
            if (syncUsers.success){
                it.onNext(OperationResult(true))
            }else{
                it.onNext(OperationResult(false))
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Fetches with the fixed arguments 1 and 500 for the session's company. A missing company id
     * throws at !! and reaches the subscriber as onError.
     */
    fun syncUsers(): Flowable<OperationResult>{
        return Flowable.create<OperationResult>({
            val sessionEnsured = ensureSession().blockingFirst()
            if(sessionEnsured.success) {
                val users = repository.getRemoteUsers(authProvider.currentSession?.companyId!!, 1, 500).blockingFirst()
                // An empty response leaves the existing cache as it is, and success is still
                // reported.
                if (users.isNotEmpty()) {
                    users.forEach { user -> user.type = "user" }
                    // Existing cached records are cleared before the fresh users are inserted.
                    repository.deleteAll().blockingAwait()
                    repository.insertAll(*users.toTypedArray()).blockingAwait()
                }
                it.onNext(OperationResult(true))
            }else{
                it.onNext(sessionEnsured)
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Associates are added on top of the current cache with no delete step, so when called through
     * syncAll this relies on syncUsers having cleared the cache first.
     */
    fun syncAssociates(): Flowable<OperationResult>{
        return Flowable.create<OperationResult>({
            val sessionEnsured = ensureSession().blockingFirst()
            if(sessionEnsured.success){
                val associates = repository.getRemoteAssociates("").blockingFirst()
                if (associates.isNotEmpty()){
                    associates.forEach { associate -> associate.type="associate"}
                    repository.insertAll(*associates.toTypedArray()).blockingAwait()
                }
                it.onNext(OperationResult(true))
            }else{
                it.onNext(sessionEnsured)
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Same flow as syncAssociates: a session failure is passed through, and an empty result leaves
     * the cache alone while still reporting success.
     */
    fun syncPersonnel(): Flowable<OperationResult>{
        return Flowable.create<OperationResult>({
            val sessionEnsured = ensureSession().blockingFirst()
            if(sessionEnsured.success){
                val personnel = repository.getRemotePersonnel("").blockingFirst()
                if (personnel.isNotEmpty()) {
                    personnel.forEach { personnel -> personnel.type = "personnel" }
                    repository.insertAll(*personnel.toTypedArray()).blockingAwait()
                }
                it.onNext(OperationResult(true))
            }else{
                it.onNext(sessionEnsured)
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
