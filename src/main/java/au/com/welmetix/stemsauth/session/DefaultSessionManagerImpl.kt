/*
 * Builds, switches and persists the signed-in user's session, keeping one in-memory copy in sync
 * with a SessionStore. Sign-in, sync, company switching and profile-picture uploads go through
 * UserInfoManager to fetch remote data and cache users, company contexts and pictures. Most
 * operations are cold Flowables that call blocking methods inside Flowable.create, emit exactly
 * one result and then complete. They must run off the main thread. loadSession or save must fill
 * the in-memory session before getSession, getProfilePicture or setCompanyContext can do anything.
 */
package au.com.welmetix.stemsauth.session

import android.graphics.Bitmap
import android.net.Uri

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsauth.Roles
import au.com.welmetix.stemsauth.UserInfoManager
import au.com.welmetix.stemsauth.entities.AuthResult
import au.com.welmetix.stemsauth.entities.Company
import au.com.welmetix.stemsauth.entities.CompanyRole
import au.com.welmetix.stemsauth.entities.User

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Locale

/**
 * Every method that changes the session reads and writes the private session field.
 */
class DefaultSessionManagerImpl(private val sessionStore: SessionStore, private val userInfoMngr: UserInfoManager) :
        SessionManager {
    /**
     * Fills the session from the remote user info, then picks a company and role, saving after
     * each stage. Emits true only when a company and a matching role are found.
     */
    override fun initSession(session: Session): Flowable<Boolean> {
        return Flowable.create<Boolean>({
            // save auth data
            save(session)
            // load user info
            val userInfo = userInfoMngr.getUserInfo().blockingFirst()
            // A null user info makes the flowable emit false after only the first save.
            if (userInfo != null) {
                session.apply {
                    email = userInfo.workEmail
                    familyName = userInfo.surname
                    givenName = userInfo.givenName
                    sub = userInfo.id
                }
                // Persisted now so the identity fields, including sub, survive even if no company
                // or role is found below.
                save(session)
                userInfoMngr.cacheUser(userInfo.toUser())
                // select company context
                // use the cached company context if there is one
                val cachedCustomer = userInfoMngr.getCachedCompanyContext(userInfo.id).blockingGet()
                var selectedCustomer = cachedCustomer
                // fall back to the first company available
                if (cachedCustomer == null) {
                    val allCompanies = userInfoMngr.getCompanies().blockingFirst()
                    // With no cached context and no companies, the flowable emits false and
                    // completes; return@create leaves the lambda so nothing else is emitted.
                    if (allCompanies.isNullOrEmpty())
                        return@create it.onNext(false).also { _ ->
                            it.onComplete()
                        }

                    // Only the id and name of the first listed company are copied into a new
                    // Company.
                    selectedCustomer = Company().apply {
                        id = allCompanies[0].id
                        name = allCompanies[0].name
                    }

                }
                session.companyId= selectedCustomer.id
                session.companyName= selectedCustomer.name
                // set corresponding role
                val customerRole =
                        userInfo.roles.firstOrNull { it.customerId == selectedCustomer.id || Roles.isStaff(it.roleId) }
                        ?: return@create it.onNext(false).also { _ ->
                            it.onComplete()
                        }
                // customerRole is the first role whose customerId matches the selected company or
                // whose roleId Roles.isStaff accepts. For example, a staff role listed first is
                // taken even if it names another company.
                session.roleId=customerRole.roleId
                session.roleKey=customerRole.roleKey
                session.roleName=customerRole.roleName

                save(session)

                // Uses the sub set from userInfo.id above, so later sign-ins reuse this company.
                userInfoMngr.cacheCompanyContext(session.sub!!, selectedCustomer)
                it.onNext(true)
            } else {
                it.onNext(false)
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Returns only the in-memory copy and never reads the store.
     */
    override fun getSession(): Session? {
        return session
    }

    /**
     * Updates memory and the store together so the two stay in sync.
     */
    override fun save(session: Session) {
        this.session = session
        sessionStore.save(session)
    }

    /**
     * Overwrites the in-memory session with whatever the store holds, which may be null.
     */
    override fun loadSession() {
        this.session = sessionStore.getSession()
    }

    override fun clear() {
        this.session = null
        sessionStore.clear()
    }

    /**
     * Emits nothing and completes at once when no session is loaded; otherwise results arrive on
     * the Android main thread.
     */
    override fun getProfilePicture(): Flowable<Bitmap?> {
        LogUtils.log("DefaultSessionManagerImpl.getProfilePicture")
        if (getSession() == null) {
            LogUtils.log("DefaultSessionManagerImpl.getProfilePicture: session was null")
            return Flowable.empty()
        }
        return userInfoMngr.getProfilePicture(getSession()?.sub!!, false).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reloads the session from the store first, then emits the cached user for its sub, or
     * completes with no item if there is no session or no cached user.
     */
    override fun getCachedUser(): Flowable<User> {
        return Flowable.create<User>({
            loadSession()
            if (getSession() != null) {
                val usr = userInfoMngr.getCachedUser(getSession()?.sub!!).firstElement().blockingGet()
                if (usr != null) {
                    it.onNext(usr)
                }
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Refreshes the cached user and profile picture for the stored session. Emits false when there
     * is no session or no remote user info.
     */
    override fun syncUser(): Flowable<Boolean> {
        return Flowable.create<Boolean>({
            // try loading cached session first
            loadSession()

            if (getSession() == null) {
                it.onNext(false)
                it.onComplete()
                return@create
            }

            // Load latest user entity data
            val user = userInfoMngr.getUserInfo().blockingFirst()
            if (user != null) {
                // Cache the user entity
                userInfoMngr.cacheUser(user.toUser())
                // Load latest profile picture, cache in the device, no need to do anything with the data
                try {
                    // The picture is fetched with the second argument true only so that it is
                    // cached on the device; the bitmap is recycled at once because nothing here
                    // uses it.
                    userInfoMngr.getProfilePicture(user.id, true).blockingFirst()?.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // no big deal if loading profile picture fails here
                }
                it.onNext(true)
            } else {
                it.onNext(false)
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    /**
     * Uploads the image, stores the returned URL on the cached user, then fetches the picture
     * again. AuthResult(false) is emitted if the upload gives no URL or no user is cached.
     */
    override fun updateProfilePicture(uri: Uri): Flowable<AuthResult<Bitmap?>> {
        return Flowable.create<AuthResult<Bitmap?>>({
            //1. upload picture to backend
            val profilePicResult = userInfoMngr.postProfilePicture(uri).blockingFirst()
            if (profilePicResult == null || profilePicResult.url.isNullOrBlank()) {
                it.onNext(AuthResult(false))
                it.onComplete()
                return@create
            }

            //2. update the user cache with the new profile picture url
            val cachedUsr = getCachedUser().firstElement().blockingGet()
            if (cachedUsr == null) {
                it.onNext(AuthResult(false))
                it.onComplete()
                return@create
            }

            cachedUsr.profilePictureUrl = profilePicResult.url
            userInfoMngr.cacheUser(cachedUsr)

            //3. reload profile picture
            val bitmap = userInfoMngr.getProfilePicture(getSession()?.sub!!, true).blockingFirst()
            
            it.onNext(AuthResult(true, data = bitmap))
            it.onComplete()

        }, BackpressureStrategy.MISSING)
    }

    /**
     * The query is trimmed and lowercased with the default locale before the lookup, so "  Acme "
     * is searched as "acme".
     */
    override fun searchUserCompanies(query: String): Flowable<List<Company>> {
        return userInfoMngr.getCompanies(query.trim().lowercase(Locale.getDefault()))
    }

    /**
     * Works on the in-memory session without reloading it. Non-staff users take the role cached
     * for the requested company, while staff keep their current role.
     */
    override fun setCompanyContext(role: CompanyRole): Flowable<kotlin.Boolean> {
        return Flowable.create<Boolean>({
            //if session's not loaded then nothing we can do
            if (getSession() == null) {
                it.onNext(false)
                it.onComplete()
                return@create
            }

            //if customer user then take the cached user's role for the selected company; fail if there is none
            //if staff user then there's nothing to do.
            if (!Roles.isStaff(getSession()!!.roleId!!)) {
                //1. load cached user
                val cachedUser = userInfoMngr.getCachedUser(getSession()?.sub!!).firstElement().blockingGet()

                //2. find the request role for the company
                val customerRole = cachedUser?.roles?.firstOrNull { cr -> cr.customerId == role.customerId }
                // A customer with no cached role for that company emits false and leaves the
                // session unchanged.
                if (customerRole == null) {
                    // looks like the company the user is trying to select is invalid!
                    it.onNext(false)
                    it.onComplete()
                    return@create
                }

                // 3. update session data
                getSession()?.roleKey = customerRole.roleKey
                getSession()?.roleName = customerRole.roleName
                getSession()?.roleId = customerRole.roleId
            }

            // Company fields change for staff and customers alike.
            getSession()?.companyName = role.customerName
            getSession()?.companyId = role.customerId

            // Persisted before caching, so the store and the cached company context agree.
            save(getSession()!!)

            userInfoMngr.cacheCompanyContext(getSession()?.sub!!, Company().apply {
                id = role.customerId!!
                name = role.customerName!!
            })

            it.onNext(true)
            it.onComplete()
        }, BackpressureStrategy.MISSING)

    }

    /**
     * Null until save or loadSession runs, and reset to null by clear.
     */
    private var session: Session? = null
}
