package au.com.welmetix.stemscommon.providers

import android.content.Context
import android.graphics.Bitmap
import au.com.welmetix.stemscommon.models.CompanyModel
import au.com.welmetix.stemscommon.models.OperationResult
import au.com.welmetix.stemscommon.models.SessionContext
import au.com.welmetix.stemscommon.models.TypedResult
import au.com.welmetix.stemscommon.models.UserModel
import io.reactivex.Flowable

/**
 * UpdatesProvider checks hasSession, then hasSessionExpired, and renews before a remote call, so
 * these three must agree with each other.
 */
interface AuthenticationProvider {
    /**
     * Returns the current logged in user information.
     */
    val currentUser      : Flowable<UserModel>

    fun updateProfilePicture(localPath: String) : Flowable<TypedResult<Bitmap>>

    val profilePicture       : Flowable<Bitmap?>

    /**
     * Nullable, but UpdatesProvider treats currentSession?.sub as non-null once hasSession() is
     * true. Implementations must keep a session with sub whenever hasSession() returns true.
     */
    val currentSession       : SessionContext?

    val isStaff              : Boolean

    /**
     * Check if user has a valid refresh token session
     */
    fun hasSession(): Boolean

    /**
     * Gets the name of the role with the given id
     */
    fun getRoleName(context: Context, id: Int): String

    /**
     * Checks if the user session has expired
     */
    fun hasSessionExpired(): Boolean

    /**
     * attempts a session renewal if we have a valid refresh token
     *
     */
    fun renewSession(): Flowable<OperationResult>

    /**
     * Syncs User profile data
     */
    fun syncUser(): Flowable<OperationResult>

    /**
     * Search for companies
     */
    fun searchUserCompanies(query: String) : Flowable<List<CompanyModel>>

    /**
     * Set the security context for the current company
     */
    fun setCompanyContext(companyId: Int, companyName: String) : Flowable<Boolean>

}
