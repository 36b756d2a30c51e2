/*
 * Adapts the auth library's session and token managers to the common AuthenticationProvider
 * interface, converting Session, User and CompanyRole entities into common models. Most methods
 * read state through getCurrentSession, which loads the stored session on first use. The
 * Flowable-returning methods built here run blocking steps inside Flowable.create. They check for
 * a session, renew it through renewSession when it expires within five minutes, then call the
 * session manager and emit one result before completing. The blocking calls run on whichever
 * thread subscribes.
 */
package au.com.welmetix.stemsone.framework

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsauth.Roles
import au.com.welmetix.stemsauth.TokenManager
import au.com.welmetix.stemsauth.entities.CompanyRole
import au.com.welmetix.stemsauth.entities.User
import au.com.welmetix.stemsauth.session.Session
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.models.CompanyModel
import au.com.welmetix.stemscommon.models.CompanyRoleModel
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.models.TypedResult
import au.com.welmetix.stemscommon.models.UserModel
import au.com.welmetix.stemscommon.providers.AuthenticationProvider

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

class CommonAuthenticationProvider(
        private val tokenManager: TokenManager,
        private val sessionManager: SessionManager
) : AuthenticationProvider {

    /**
     * The session is loaded only when none is held in memory. If loading still leaves it null,
     * this returns null, which hasSession and isStaff treat as signed out.
     */
    override fun getCurrentSession(): SessionContext? {

        if(sessionManager.session == null) {
            sessionManager.loadSession()
        }

        return sessionManager.session.toSessionContext()
    }

    override fun syncUser(): Flowable<OperationResult> {
        return sessionManager.syncUser().map { success -> OperationResult(success) }
    }

    override fun hasSession(): Boolean {
        // A session counts only if it has a subject, so a loaded session whose sub is null reads
        // as absent.
        return getCurrentSession()?.sub != null
    }

    /**
     * Treats the session as expired five minutes early so tokens are renewed before they lapse.
     * Both sides are in epoch seconds: with now 1000000 and expiration 1000300, the threshold is
     * 1000300, so this reports expired. A session with a non-null expiration must exist, or the !!
     * throws; the callers here check hasSession first.
     */
    override fun hasSessionExpired(): Boolean {
        val refreshThreshold = 5 * 60L // 5 minutes
        val minimumExpiration = (System.currentTimeMillis()/ 1000) + refreshThreshold
        return getCurrentSession()!!.expiration!! <= minimumExpiration
    }

    override fun renewSession(): Flowable<OperationResult> {

        // A missing session or a null token response emits false. Either branch then reaches
        // onComplete, so a blockingFirst caller receives one value.
        return Flowable.create({ emitter: FlowableEmitter<OperationResult> ->

            if(!hasSession()) {
                LogUtils.log("CommonAuthenticationProvider.renewSession: did not find session")
                emitter.onNext(OperationResult(false))
            }
            else {

                // Blocks until the token manager emits. A null refresh token throws here, and
                // Flowable.create delivers that throw as an error.
                val tokenResponse = tokenManager.refreshToken(getCurrentSession()?.refreshToken!!).blockingFirst()

                if(tokenResponse == null) {
                    LogUtils.log("CommonAuthenticationProvider.renewSession: tokenResponse was null")
                    emitter.onNext(OperationResult(false))
                }
                else {
                    // The held session object is updated in place and then persisted. Expiration
                    // becomes now plus expires_in, so 1000000 plus 3600 gives 1003600.
                    val updatedSession = sessionManager.session

                    if (updatedSession != null) {
                        updatedSession.accessToken = tokenResponse.access_token
                        updatedSession.idToken = tokenResponse.id_token
                        updatedSession.expiration = (System.currentTimeMillis() / 1000) + tokenResponse.expires_in!!
                        updatedSession.refreshToken = tokenResponse.refresh_token
                    }

                    sessionManager.save(updatedSession!!)

                    LogUtils.log("CommonAuthenticationProvider.renewSession: session renewed")
                    emitter.onNext(OperationResult(true))
                }
            }

            emitter.onComplete()

        }, BackpressureStrategy.MISSING)
    }

    override fun getCurrentUser(): Flowable<UserModel> {
        return sessionManager.getCachedUser().map { user -> user.toModel() }
    }

    override fun getProfilePicture(): Flowable<Bitmap?> {
        return sessionManager.getProfilePicture()
    }

    override fun updateProfilePicture(localPath: String): Flowable<TypedResult<Bitmap?>> {

        // The checks run in order: empty path, no session, then an expired session whose renewal
        // fails. Each failure emits a failed TypedResult and returns early, so the upload is never
        // attempted. Renewal runs only when the session expires within five minutes.
        return Flowable.create({ emitter: FlowableEmitter<TypedResult<Bitmap?>> ->

            if(localPath.isEmpty()) {
                emitter.onNext(TypedResult(false))
                emitter.onComplete()
                return@create
            }

            if(!hasSession()) {
                emitter.onNext(TypedResult(false))
                emitter.onComplete()
                return@create
            }

            if(hasSessionExpired() && !renewSession().blockingFirst().success) {
                emitter.onNext(TypedResult(false))
                emitter.onComplete()
                return@create
            }

            // The local path is parsed into a Uri. The success flag, error and bitmap from the
            // session manager's result are copied into a new TypedResult.
            val result = sessionManager.updateProfilePicture(Uri.parse(localPath)).blockingFirst()

            emitter.onNext(TypedResult(result.success, result.error, result.data))
            emitter.onComplete()

        }, BackpressureStrategy.MISSING)
    }

    override fun searchUserCompanies(query: String): Flowable<List<CompanyModel>> {

        return Flowable.create({ emitter: FlowableEmitter<List<CompanyModel>> ->

            if(!hasSession()) {
                emitter.onNext(listOf())
                emitter.onComplete()
                return@create
            }

            // Staff search through the session manager after ensuring the token is fresh. Other
            // users get companies built from their cached roles.
            if(isStaff()) {

                if(hasSessionExpired() && !renewSession().blockingFirst().success) {
                    emitter.onNext(listOf())
                    emitter.onComplete()
                    return@create
                }

                val companies = sessionManager.searchUserCompanies(query).blockingFirst()

                emitter.onNext(companies.map { c -> CompanyModel(c.id, c.name) })
                emitter.onComplete()
            }
            else {
                // The query is not used in this branch. Each role yields one entry, so a customer
                // reached through two roles appears twice.
                val user = sessionManager.getCachedUser().blockingFirst()

                emitter.onNext(user.roles.map { r -> CompanyModel(r.customerId, r.customerName) })
                emitter.onComplete()
            }

        }, BackpressureStrategy.MISSING)
    }

    override fun isStaff(): Boolean {
        val session = getCurrentSession()
        // With no session, the result is false. Otherwise the session's role id decides through
        // Roles.isStaff.
        return if(session == null) false else Roles.isStaff(session.roleId)
    }

    override fun getRoleName(context: Context, id: Int): String? {
        return Roles.getRoleName(context, id)
    }

    override fun setCompanyContext(companyId: Int, companyName: String): Flowable<Boolean> {

        // Only the customer id and name are set on this CompanyRole. Its other fields keep their
        // defaults.
        val role = CompanyRole()
            role.customerId = companyId
            role.customerName = companyName

        return sessionManager.setCompanyContext(role)
    }

    // region private methods
    private fun CompanyRole.toModel(): CompanyRoleModel {

        // Copies each role field one-to-one into a new model.
        val role = CompanyRoleModel()
            role.customerId = customerId
            role.customerName = customerName
            role.id = id
            role.isEventManager = isEventManager
            role.isMobileOnly = isMobileOnly
            role.roleId = roleId
            role.roleKey = roleKey
            role.roleName = roleName

        return role
    }

    private fun User.toModel(): UserModel {
        // Arguments are passed by position, so their order must match the UserModel constructor.
        // Roles are converted with CompanyRole.toModel.
        return UserModel(
            this.id,
            this.givenName,
            this.surname,
            this.workEmail,
            this.phone,
            this.mobile,
            this.address1,
            this.address2,
            this.locality,
            this.postcode,
            this.state,
            this.country,
            this.profilePictureId,
            this.profilePictureIsAvatar,
            this.profilePictureUrl,
            this.localPhotoPath,
            this.roles.map { r -> r.toModel() }
        )
    }

    private fun Session?.toSessionContext(): SessionContext? {

        // A null session yields a null context. Otherwise each field is copied, with
        // isEventManager and isMobileOnly stored as eventManager and mobileOnly.
        if(this == null) return null

        val context = SessionContext()
        context.sub = sub
        context.accessToken = accessToken
        context.refreshToken = refreshToken
        context.givenName = givenName
        context.familyName = familyName
        context.email = email
        context.roleId = roleId
        context.roleName = roleName
        context.roleKey = roleKey
        context.companyId = companyId
        context.companyName = companyName
        context.eventManager = isEventManager
        context.mobileOnly = isMobileOnly
        context.expiration = expiration
        context.sid = sid
        context.idToken = idToken

        return context
    }

    // endregion private methods
}
