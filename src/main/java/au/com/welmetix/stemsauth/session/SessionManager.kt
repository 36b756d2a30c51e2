package au.com.welmetix.stemsauth.session

import android.graphics.Bitmap
import android.net.Uri

import au.com.welmetix.stemsauth.entities.AuthResult
import au.com.welmetix.stemsauth.entities.Company
import au.com.welmetix.stemsauth.entities.CompanyRole
import au.com.welmetix.stemsauth.entities.User

import io.reactivex.Flowable

/**
 * Owns the current Session and the user, profile picture and company context tied to it. Most
 * operations return an RxJava Flowable.
 */
interface SessionManager {

    fun loadSession()

    fun getSession(): Session?

    fun getCachedUser(): Flowable<User>

    fun getProfilePicture(): Flowable<Bitmap?>

    fun initSession(session: Session): Flowable<Boolean>

    fun save(session: Session)

    fun syncUser(): Flowable<Boolean>

    fun updateProfilePicture(uri: Uri): Flowable<AuthResult<Bitmap?>>

    fun clear()

    fun setCompanyContext(role: CompanyRole): Flowable<Boolean>

    fun searchUserCompanies(query: String): Flowable<List<Company>>

}
