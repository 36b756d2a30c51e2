/*
 * Implements UserInfoManager by combining remote account calls with a local auth cache. User info
 * and company lists come from the remote provider, with company pages unwrapped to their items.
 * Company context and user records are read from and written to the cache. The profile picture
 * path reads the cached user and then either loads the photo at its stored local path, or
 * downloads it from the server URL, saves it under the app's files directory and writes the new
 * path back through cacheUser.
 */
package au.com.welmetix.stemsauth

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import au.com.welmetix.stemsauth.data.AccountsRemoteProvider
import au.com.welmetix.stemsauth.data.AuthCache
import au.com.welmetix.stemsauth.entities.Company
import au.com.welmetix.stemsauth.entities.ProfilePictureResponse
import au.com.welmetix.stemsauth.entities.User
import au.com.welmetix.stemsauth.entities.UserInfo
import au.com.welmetix.stemsauth.utils.FileUtils
import au.com.welmetix.stemsauth.utils.GraphicsHelper

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import java.io.File

/**
 * urlReplacer rewrites a cached user's server photo URL only for the download request; the
 * rewritten URL is never stored.
 */
internal class UserInfoManagerImpl(
        private val context: Context,
        private val authCache: AuthCache,
        private val provider: AccountsRemoteProvider,
        private val urlReplacer: (String) -> String
): UserInfoManager {

    /**
     * In this class, only this stream is given subscribeOn(io); the company calls keep whatever
     * scheduler the provider or subscriber sets.
     */
    override fun getUserInfo(): Flowable<UserInfo> {
        return provider.getUserInfo()
                .subscribeOn(Schedulers.io())
    }

    override fun getCompanies(): Flowable<List<Company>> {
                    return provider.getCompanies()
                            .map { it.items}
    }

    override fun getCompanies(query: String): Flowable<List<Company>> {
        return provider.getCompanies(query)
                .map { it.items}
    }

    override fun getCachedCompanyContext(userId: Int): Maybe<Company> {
        return authCache.getLastCompanyContext(userId)
    }

    override fun cacheCompanyContext(userId: Int, company: Company) {
        authCache.saveCompanyContext(userId, company)
    }

    /**
     * Each role is converted with the user's id and spread as varargs, so a user with no roles
     * caches only the user record.
     */
    override fun cacheUser(user: User) {
        authCache.cacheUser(
                user.toData(),
                *(user.roles.map { role -> role.toData(user.id) }.toTypedArray())
        )
    }

    /**
     * For each cached user: a non-blank localPath with override false loads the stored photo,
     * emitting nothing if it can't be read. A blank serverUrl emits nothing. Otherwise the photo
     * is downloaded, and only a successful download updates localPath.
     */
    override fun getProfilePicture(userId: Int, override: Boolean): Flowable<Bitmap> {
        var scheduler = Schedulers.io()

        // Use the locally stored photo unless a refresh is requested; otherwise download it and cache its path
        return authCache.getCachedUser(userId).subscribeOn(scheduler).flatMap { user->
            return@flatMap when {
                !user.localPath.isNullOrBlank() && !override -> {
                    GraphicsHelper.getPhoto(user?.localPath!!,true)?.let { photo->
                        Maybe.just(photo).toFlowable()
                    }?:Flowable.empty<Bitmap>()
                }
                user.serverUrl.isNullOrBlank() -> Flowable.empty()
                else -> {
                    var userPhotoFile = File(context.filesDir, FileUtils.makeUserPhotoPath(userId))
                    FileUtils.downloadUserPhoto(userPhotoFile, urlReplacer(user.serverUrl!!))?.let { result ->
                        user.localPath = userPhotoFile.absolutePath
                        // Re-caching with the new localPath makes later calls with override false
                        // take the local branch instead of downloading again.
                        cacheUser(User.fromData(user))
                        Maybe.just(result).toFlowable()
                    }?:Flowable.empty<Bitmap>()
                }
            }
        }.switchIfEmpty{it.onComplete()}
    }

    /**
     * The whole content stream is read into memory before the request body is built.
     */
    override fun postProfilePicture(uri: Uri): Flowable<ProfilePictureResponse> {
        val MEDIA_TYPE = MediaType.get("multipart/form-data")
        // A plain path has no scheme; a content or file Uri is read through the content resolver.
        val body = if (uri.scheme == null) RequestBody.create(MEDIA_TYPE, File(uri.toString()))
            else RequestBody.create(MEDIA_TYPE, context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        return provider.postProfilePicture(body)
    }

    override fun getCachedUser(userId: Int): Flowable<User> {
        // Blocks the subscribing thread until the cache gives its first record. If the cache has
        // none, the Flowable completes with no item. At most one item is emitted, and MISSING
        // leaves any buffering to downstream.
        return Flowable.create({
            authCache.getCachedUser(userId).firstElement().blockingGet()?.let { data ->
                it.onNext(User.fromData(data))
            }
            it.onComplete()
        }, BackpressureStrategy.MISSING)
    }
}
