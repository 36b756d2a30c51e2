/*
 * Exercises the auth library end to end under Robolectric, against the mock web server that the
 * test application starts. Before each test a dispatcher records every request and answers the
 * token, identity-token validation, current-user and company endpoints with canned JSON. The tests
 * share the recorded requests, extra claims that are merged into the validation reply, and the
 * roles JSON, which a test may swap between calls. Koin is stopped after each test, and the
 * application's next start builds a new container.
 */
package au.com.welmetix.stemsauth

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.util.Base64
import au.com.welmetix.stemsauth.session.DefaultSessionStore
import au.com.welmetix.stemsauth.session.Session
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemsauth.session.SessionStore
import au.com.welmetix.stemsauth.interceptors.CompanyContextInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin
import org.koin.core.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = AuthTestApp::class)
class AuthLibraryTest : KoinComponent {

    /**
     * The Robolectric application, which is an AuthTestApp as set in the Config annotation.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * MockWebServer dispatches on its own threads while the tests read this list on the test
     * thread, so it is a copy-on-write list.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Merged last into the validation reply, so an entry here replaces the default claim of the
     * same name.
     */
    private val claims = HashMap<String, Any?>()
    /**
     * Counts token responses, so the n-th call to the token endpoint returns idt-n, at-n and rt-n.
     */
    private var tokens = 0
    /**
     * The roles array the current-user endpoint returns. A test can replace it to act as if the
     * server changed the user's roles.
     */
    private var roles = """[{"id":11,"roleId":4,"roleName":"Owner","customerId":21,"customerName":"Acme"}]"""

    @Before
    fun serve() {
        AuthTestApp.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // Seconds since the epoch, which is the unit of the exp and iat claims.
                val now = System.currentTimeMillis() / 1000
                // The query string is cut off so only the path selects the reply. The ++ in the
                // id_token template runs first, so all three tokens in one reply share a number. A
                // user request carrying the token "expired" gets a 401, and the renewal test
                // depends on that.
                val body = when (request.path!!.substringBefore('?')) {
                    "/auth/connect/token" -> """{"id_token":"idt-${++tokens}","access_token":"at-$tokens","expires_in":3600,"token_type":"Bearer","refresh_token":"rt-$tokens"}"""
                    "/auth/connect/identitytokenvalidation" -> com.google.gson.Gson().toJson(mapOf(
                        "iss" to AuthTestApp.AUTHORITY, "aud" to "test-client", "exp" to now + 3600, "iat" to now,
                        "nonce" to get<AuthStateManager>().nonce, "sid" to "sid-1", "sub" to 7) + claims)
                    "/accounts/users/me" -> if (request.getHeader("Authorization") == "Bearer expired") return MockResponse().setResponseCode(401)
                        else """{"id":7,"givenName":"Ada","surname":"Lovelace","workEmail":"ada@acme.example",
                            "roles":$roles}"""
                    "/accounts/companies/me" -> """{"items":[{"id":21,"name":"Acme"}],"pageSize":10,"currentPage":1,"totalItems":1}"""
                    else -> "{}"
                }
                // Every other path gets an empty JSON object with the JSON content type.
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
    }

    /**
     * Stops the Koin container so that no instance from this test is visible to the next one.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Starts authorization from a bare activity and returns the URL of the intent it launches. It
     * also leaves the state, nonce and code verifier in place, which later steps read.
     */
    private fun authorize(): Uri {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        get<AuthenticationManager>().authorize(activity, AuthorizationOptions())
        return shadowOf(activity).nextStartedActivity.data!!
    }

    /**
     * The redirect the server would send back after login, carrying code c-1 and the state given.
     */
    private fun redirect(state: String) = Uri.parse("au.com.welmetix.stemsone://oidc?code=c-1&state=$state&session_state=ss")

    /**
     * Reads the form body of the latest request to the path. clone keeps the recorded buffer
     * intact, so the same body can be read again later.
     */
    private fun form(path: String) = requests.last { it.path == path }.body.clone().readUtf8()

    @Test
    fun authorizeOpensTheAuthorizeUrlWithPkceStateAndNonce() {
        // The expected challenge is recomputed here as the unpadded URL-safe base64 of the SHA-256
        // digest of the stored verifier.
        val url = authorize()
        val stateManager = get<AuthStateManager>()
        val verifier = CodeChallengeHandler(app).getVerifier()!!
        val challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()),
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        // The host comes from the authorization endpoint in the test context, not from the mock
        // server.
        assertEquals("accounts.test.example", url.host)
        assertEquals("/auth/connect/authorize", url.path)
        assertEquals("test-client", url.getQueryParameter("client_id"))
        assertEquals("au.com.welmetix.stemsone://oidc", url.getQueryParameter("redirect_uri"))
        assertEquals("code", url.getQueryParameter("response_type"))
        assertEquals("openid offline_access", url.getQueryParameter("scope"))
        assertEquals("S256", url.getQueryParameter("code_challenge_method"))
        assertEquals(challenge, url.getQueryParameter("code_challenge"))
        assertEquals(stateManager.state, url.getQueryParameter("state"))
        assertEquals(stateManager.nonce, url.getQueryParameter("nonce"))
        assertEquals(64, verifier.length)
    }

    @Test
    fun codeIsExchangedTheIdTokenCheckedAndTheUserLoaded() {
        // The exchange below needs the state and verifier that authorize leaves behind.
        authorize()
        val verifier = CodeChallengeHandler(app).getVerifier()!!
        // The redirect carries the stored state. The flow exchanges the code, validates the ID
        // token and emits exactly one result.
        val result = get<AuthenticationManager>().processCodeResponse(app, redirect(get<AuthStateManager>().state)).await().single()

        assertTrue(result.success)
        val session = result.data!!
        // The suffix is 1 because this is the first token response in this test.
        assertEquals("at-1", session.accessToken)
        assertEquals("idt-1", session.idToken)
        assertEquals("sid-1", session.sid)
        assertEquals(7, session.sub)
        val token = form("/auth/connect/token")
        // The code exchange sends the verifier and the client secret taken from the test context.
        assertTrue(token, token.contains("grant_type=authorization_code") && token.contains("code=c-1") &&
            token.contains("code_verifier=$verifier") && token.contains("client_secret=test-secret"))
        assertTrue(form("/auth/connect/identitytokenvalidation").contains("token=idt-1"))

        val sessionManager = get<SessionManager>()
        // After initSession, the stored session takes its company and role from the single role
        // entry in the user reply (customerId 21, roleId 4).
        assertEquals(listOf(true), sessionManager.initSession(session).await())
        val stored = get<SessionStore>().session!!
        assertEquals("ada@acme.example", stored.email)
        assertEquals(21, stored.companyId)
        assertEquals("Acme", stored.companyName)
        assertEquals(4, stored.roleId)
        // The user request carried the access token from the exchange as a bearer header.
        assertEquals("Bearer at-1", requests.last { it.path == "/accounts/users/me" }.getHeader("Authorization"))
        assertEquals("Lovelace", sessionManager.cachedUser.await().single().surname)

        // From here on the server returns only a different role, so after syncUser the cached user
        // holds just that role.
        roles = """[{"id":12,"roleId":5,"roleName":"Member","customerId":22,"customerName":"Beta"}]"""
        assertEquals(listOf(true), sessionManager.syncUser().await())
        assertEquals("a role the server no longer gives is dropped", listOf(12L), sessionManager.cachedUser.await().single().roles.map { it.id })
    }

    @Test
    fun idTokenClaimsAreChecked() {
        val tokenManager = get<TokenManager>()
        // Each call resets the extra claims to the overrides given and validates again. With no
        // overrides the dispatcher's defaults form a valid token.
        fun valid(vararg bad: Pair<String, Any?>): Boolean {
            claims.clear(); claims.putAll(bad)
            return tokenManager.validateIdToken("test-client", "idt").await().single().success
        }
        // The validation reply echoes the state manager's nonce, so a nonce has to exist before
        // validating.
        get<AuthStateManager>().generateNonce()
        val now = System.currentTimeMillis() / 1000
        assertTrue(valid())
        assertFalse(valid("iss" to "https://elsewhere.example/auth"))
        assertFalse(valid("aud" to "other-client"))
        assertFalse(valid("nonce" to "other-nonce"))
        assertFalse(valid("exp" to now - 1))
        // An issue time 181 seconds in the past fails, while the default issue time of now passes.
        assertFalse(valid("iat" to now - 181))
        assertFalse(valid("sid" to null))
    }

    @Test
    fun sessionIsSavedLoadedAndClearedAndAnExpiredTokenRenewed() {
        val sessionManager = get<SessionManager>()
        // The access token "expired" makes the user endpoint answer 401. The refresh token rt-0 is
        // the one the renewal is expected to send.
        sessionManager.save(Session().apply {
            sub = 7; sid = "sid-1"; accessToken = "expired"; refreshToken = "rt-0"; companyId = 21; companyName = "Acme"; roleId = 4
        })
        val loaded = DefaultSessionStore(app).session!!
        assertEquals("Acme", loaded.companyName)
        assertEquals(4, loaded.roleId)

        // The user call still ends in the HTTP error. The refresh request and the stored at-1
        // checked below show that the library renewed the token.
        val userInfo = get<UserInfoManager>().getUserInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).test()
        userInfo.awaitTerminalEvent()
        userInfo.assertError(retrofit2.HttpException::class.java)
        val refresh = form("/auth/connect/token")
        assertTrue(refresh, refresh.contains("grant_type=refresh_token") && refresh.contains("refresh_token=rt-0"))
        // at-1, because the refresh is the first token response in this test.
        assertEquals("at-1", get<SessionStore>().session!!.accessToken)

        sessionManager.clear()
        assertNull(sessionManager.session)
        assertNull(DefaultSessionStore(app).session)
        DefaultSessionStore(app).save(Session().apply { sub = 7; accessToken = "a" })
        assertNull("a session without a sid reads as absent", DefaultSessionStore(app).session)
    }

    @Test
    fun interceptorsPutTheBearerCompanyAndTimezoneHeaders() {
        // Only the fields the interceptors read are set.
        get<SessionManager>().save(Session().apply { sub = 7; sid = "sid-1"; accessToken = "at-9"; companyId = 21 })
        val client = OkHttpClient.Builder()
            .addInterceptor(get<Interceptor>())
            .addInterceptor(CompanyContextInterceptor(get()))
            .build()
        // The response is closed straight away, since only the headers of the recorded request
        // matter.
        client.newCall(Request.Builder().url(AuthTestApp.server.url("/api/ping")).build()).execute().close()

        val sent = requests.last()
        assertEquals("Bearer at-9", sent.getHeader("Authorization"))
        assertEquals("21", sent.getHeader("X-Company-Context"))
        // The expected value is the device's current UTC offset in whole minutes, for example 600
        // at UTC+10.
        assertEquals((java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000).toString(), sent.getHeader("X-Timezone-Offset"))
    }

    @Test
    fun rolesAreNamedAndStaffTold() {
        assertEquals("Staff Admin", Roles.getRoleName(app, 1))
        assertEquals("Account Owner", Roles.getRoleName(app, 4))
        assertNull(Roles.getRoleName(app, 7))
        // Role ids 1 to 3 count as staff and 4 to 6 do not.
        assertEquals(listOf(true, true, true, false, false, false), (1..6).map { Roles.isStaff(it) })
    }
}
