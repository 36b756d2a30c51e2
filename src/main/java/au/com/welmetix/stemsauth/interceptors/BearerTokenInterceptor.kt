/*
 * Adds a bearer access token to requests when a session is stored, and reacts to a 401 reply by
 * refreshing the tokens. The header token comes from the SessionStore passed in, while the refresh
 * reads and saves the session through the injected SessionManager, loading it first if none is
 * held. The refresh blocks the calling thread until the token call finishes or fails, and a failed
 * refresh only logs. The 401 response itself is still returned to the caller; the renewed tokens
 * are saved for later requests.
 */
package au.com.welmetix.stemsauth.interceptors

import au.com.welmetix.stemsauth.LogUtils
import au.com.welmetix.stemsauth.TokenManager
import au.com.welmetix.stemsauth.common.HttpHeaders
import au.com.welmetix.stemsauth.entities.TokenResponse
import au.com.welmetix.stemsauth.session.Session
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemsauth.session.SessionStore

import okhttp3.Interceptor
import okhttp3.Response

import org.koin.core.KoinComponent
import org.koin.core.inject

class BearerTokenInterceptor(private val sessionStore: SessionStore) : Interceptor, KoinComponent {

	private val tokenManager: TokenManager by inject()
	private val sessionManager: SessionManager by inject()

	override fun intercept(chain: Interceptor.Chain): Response {
		val request = chain.request()

		val session = sessionStore.session
		if (session != null) {
			//set the auth header for common data
			LogUtils.log("BearerTokenInterceptor.intercept: auth header set")
			val requestBuilder = request.newBuilder()
			requestBuilder.addHeader(HttpHeaders.AUTHORIZATION, "Bearer ${session.accessToken}")

			val response = chain.proceed(requestBuilder.build())
			if (response.code() == 401) {
				renewSession()
				LogUtils.log("BearerTokenInterceptor 401, session renewed")
			}

			return response
		} else
			LogUtils.log("BearerTokenInterceptor.intercept: session was null")

		return chain.proceed(request)
	}

	/**
	 * Synchronized so that concurrent 401 replies refresh one at a time instead of overwriting the
	 * session together.
	 */
	@Synchronized
	private fun renewSession() {
		//try to refresh token
		val refreshToken = getCurrentSession()?.refreshToken
		if (refreshToken == null) {
			LogUtils.log("BearerTokenInterceptor.intercept: refreshToken was null")
			return
		}
		val tokenResponse : TokenResponse?
		tokenResponse = try {
			tokenManager.refreshToken(refreshToken).blockingFirst()
		} catch (e: Exception) {
			LogUtils.log("BearerTokenInterceptor.intercept: token refresh failed")
			null
		}

		if (tokenResponse == null)
			LogUtils.log("BearerTokenInterceptor.intercept: tokenResponse was null")
		else {
			sessionManager.session?.accessToken = tokenResponse.access_token
			sessionManager.session?.idToken = tokenResponse.id_token
			// Expiration is in epoch seconds: expires_in is added to the current second, e.g.
			// 1,700,000,000 plus 3600 gives 1,700,003,600.
			sessionManager.session?.expiration = System.currentTimeMillis() / 1000 + tokenResponse.expires_in!!
			sessionManager.session?.refreshToken = tokenResponse.refresh_token
			sessionManager.save(sessionManager.session!!)
		}
	}

	private fun getCurrentSession(): Session? {

		if (sessionManager.session == null) {
			sessionManager.loadSession()
		}

		return sessionManager.session
	}
}
