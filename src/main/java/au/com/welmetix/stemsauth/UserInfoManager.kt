/*
 * Covers fetching user data and company data remotely, uploading and loading the profile picture,
 * and a per-user cache for the user and the selected company.
 */
package au.com.welmetix.stemsauth

import android.graphics.Bitmap
import android.net.Uri
import au.com.welmetix.stemsauth.entities.Company
import au.com.welmetix.stemsauth.entities.ProfilePictureResponse
import au.com.welmetix.stemsauth.entities.User
import au.com.welmetix.stemsauth.entities.UserInfo
import io.reactivex.Flowable
import io.reactivex.Maybe

interface UserInfoManager {

    fun getUserInfo(): Flowable<UserInfo>
    /**
     * override is passed through to the implementation, which decides what it does.
     */
    fun getProfilePicture(userId: Int, override: Boolean): Flowable<Bitmap>
    fun postProfilePicture(uri: Uri) : Flowable<ProfilePictureResponse>
    fun getCompanies(): Flowable<List<Company>>
    fun getCompanies(query: String): Flowable<List<Company>>

    fun cacheUser(user: User)
    fun getCachedUser(userId: Int): Flowable<User>
    fun cacheCompanyContext(userId: Int, company: Company)
    /**
     * Returns a Maybe, so the result may be empty when no company has been cached for that user.
     */
    fun getCachedCompanyContext(userId: Int): Maybe<Company>

}
