/*
 * Starts the auth library for Robolectric tests the way the app does, pointing its accounts and
 * token endpoints at a MockWebServer. The server is created and started once, when the companion
 * loads. TestAuthContext supplies the client settings and reads the nonce live from the state
 * manager. The await extension runs a flow on an IO thread while pumping the main looper, so
 * callbacks posted to the main thread still run.
 */
package au.com.welmetix.stemsauth

import android.app.Application
import android.os.Looper
import au.com.welmetix.stemsauth.koin.InitializerOptions
import au.com.welmetix.stemsauth.koin.addProviderContext
import au.com.welmetix.stemsauth.koin.stemsAuth
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockWebServer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/** The auth library wired as the app wires it (stemsAuth + addProviderContext), against [server]. */
class AuthTestApp : Application() {

    override fun onCreate() {
        super.onCreate()
        LogUtils.addContext(this)
        // Robolectric creates a new application for each test, so any container left from an
        // earlier one is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@AuthTestApp)
            stemsAuth(this@AuthTestApp, InitializerOptions(
                databaseName = "stems_auth_test.db",
                stemsAccountsApiBaseUri = server.url("/accounts").toString().trimEnd('/'),
                authServerBaseUri = server.url("/auth/connect").toString().trimEnd('/'),
                dnsResolver = { it }))
                .addProviderContext(TestAuthContext(koin.get()))
        }
    }

    companion object {
        /**
         * Lives as long as the class and is shared by every test, and each test installs its own
         * dispatcher.
         */
        val server = MockWebServer().apply { start() }
        /**
         * Has to equal the iss claim the dispatcher returns, or ID-token validation fails.
         */
        const val AUTHORITY = "https://accounts.test.example/auth"
    }
}

/** The app hands the library its client settings; this one names the test's server. */
class TestAuthContext(private val stateManager: AuthStateManager) : AuthenticationContext {
    override fun getClientId() = "test-client"
    override fun getAuthServerHost() = "https://accounts.test.example"
    override fun getRedirectUri() = "au.com.welmetix.stemsone://oidc"
    /**
     * Reads the state manager on each call, so it always reports the nonce generated most
     * recently.
     */
    override fun getNonce() = stateManager.nonce
    override fun getAuthorizationEndpoint() = "https://accounts.test.example/auth/connect/authorize"
    override fun getEndSessionEndpoint() = "https://accounts.test.example/auth/connect/endsession"
    override fun getClientScopes() = "openid offline_access"
    override fun getAuthority() = AuthTestApp.AUTHORITY
    override fun getClientSecret() = "test-secret"
    override fun getPasswordResetUrl() = "https://accounts.test.example/searchemail"
}

/** Runs the flow off the main thread as the screens do, letting main-thread callbacks run meanwhile. */
fun <T> Flowable<T>.await(): List<T> {
    val subscriber = subscribeOn(Schedulers.io()).test()
    // Waits at most ten seconds. A flow still running after that fails the assertComplete below.
    val end = System.currentTimeMillis() + 10_000
    while (!subscriber.isTerminated && System.currentTimeMillis() < end) {
        // Runs tasks posted to the main thread, which would otherwise never run while the test
        // thread waits.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    subscriber.assertNoErrors().assertComplete()
    return subscriber.values()
}
