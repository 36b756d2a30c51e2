/*
 * Runs an authorization-code sign-in with a PKCE S256 challenge in a Chrome Custom Tab, then turns
 * the redirect that comes back into a Session. It also handles password reset, sign-out at the
 * identity server and local sign-out. The caller classifies a redirect Uri with isCodeResponse or
 * isLogoutRequest, then passes it to processCodeResponse or signOutLocal. authorize and
 * processCodeResponse only meet through stateManager, which creates and checks the state, and
 * through whatever CodeChallengeHandler keeps between createChallenge and getVerifier. prepare
 * must bind first for logout to get a CustomTabsClient, since that client is the only mutable
 * state in the class.
 */
package au.com.welmetix.stemsauth

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection

import au.com.welmetix.stemsauth.entities.AuthResult
import au.com.welmetix.stemsauth.entities.CodeResponse
import au.com.welmetix.stemsauth.session.Session
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemsauth.system.IntentActions

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Holds no session itself: every sign-out path reloads the session from sessionManager before
 * reading its sid or idToken.
 */
class AuthenticationManager(private val authCtx: AuthenticationContext,
                            private val stateManager: AuthStateManager,
                            private val tokenManager: TokenManager,
                            private val sessionManager: SessionManager) {

    /**
     * Stays null until the service connection made in prepare reports a connection, and goes back
     * to null on disconnect; logout reads it each time it runs.
     */
    private var client: CustomTabsClient? = null

    fun authorize(context: Context, options: AuthorizationOptions) {

        // The challenge is created before the URL because the URL embeds it and
        // processCodeResponse later asks a CodeChallengeHandler for the matching verifier.
        val codeChallenge = CodeChallengeHandler(context).createChallenge()

        val state = stateManager.generateState()
        val nonce = stateManager.generateNonce()
        // redirect_uri, scope, acr_values, state and nonce go through URLEncoder; for uiColor
        // "#ffffff", acr_values becomes "min%3A1+color%3A%23ffffff", with the space turned into
        // '+'.
        val url = authCtx.authorizationEndpoint + "?" +
                "client_id=" + authCtx.clientId +
                "&redirect_uri=" + URLEncoder.encode(authCtx.redirectUri, StandardCharsets.UTF_8.displayName()) +
                "&response_type=code" +
                "&scope=" + URLEncoder.encode(authCtx.clientScopes, StandardCharsets.UTF_8.displayName()) +
                "&code_challenge_method=S256" +
                "&ui_locales=" + getLangInternal() +
                "&code_challenge=" + codeChallenge +
                "&acr_values=" + URLEncoder.encode("min:1 color:${options.uiColor}", StandardCharsets.UTF_8.displayName()) +
                "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8.displayName()) +
                "&nonce=" + URLEncoder.encode(nonce, StandardCharsets.UTF_8.displayName())

        val intentBuilder = CustomTabsIntent.Builder().setShowTitle(true)

        // -1 means no color was chosen, so the browser's default toolbar is kept.
        if (options.toolbarColor != -1) {
            intentBuilder.setToolbarColor(options.toolbarColor)
        }

        val customTabsIntent = intentBuilder.build()
        // Assigning instead of or-ing leaves FLAG_ACTIVITY_NO_HISTORY as the only flag on the
        // intent.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        val parsedUri = Uri.parse(url)
        LogUtils.log("AuthenticationManager.authorize: url = $url")
        LogUtils.log("AuthenticationManager.authorize: parsedUri = $parsedUri")

        customTabsIntent.launchUrl(context, Uri.parse(url))
    }

    /**
     * Nothing runs until subscription, and then the token and validation calls block the
     * subscribing thread; each early exit emits one AuthResult and completes.
     */
    fun processCodeResponse(context: Context, data: Uri): Flowable<AuthResult<Session>> {

        return Flowable.create({ emitter ->

            val codeResponse = parseCodeResponse(data)

            // A null or blank error parameter falls through to the state check.
            if (codeResponse.error?.isNotBlank() == true) {
                emitter.onNext(AuthResult(false, codeResponse.error))
                emitter.onComplete()
                return@create
            }

            // The state is checked before the code is used, so a redirect whose state stateManager
            // rejects never reaches the token endpoint.
            if (!validateState(codeResponse.state)) {
                emitter.onNext(AuthResult(false, "Invalid state"))
                emitter.onComplete()
                return@create
            }

            val session = Session()
            val verifier = CodeChallengeHandler(context).getVerifier()

            // Without a verifier the code can't be exchanged, so a failed result with no message
            // is emitted.
            if (verifier.isNullOrBlank()) {
                emitter.onNext(AuthResult(false))
                emitter.onComplete()
                return@create
            }

            // code!! throws if the redirect had no code parameter, and inside Flowable.create that
            // reaches the subscriber as onError rather than as an AuthResult.
            val tokenResponse = tokenManager.getToken(codeResponse.code!!, verifier!!)
                    .blockingFirst()

            if (tokenResponse == null) {
                emitter.onNext(AuthResult(false))
                emitter.onComplete()
                return@create
            }

            LogUtils.log("AuthenticationManager.processCodeResponse: access_token received = ${tokenResponse.access_token != null}")
            LogUtils.log("AuthenticationManager.processCodeResponse: refresh_token received = ${tokenResponse.refresh_token != null}")
            LogUtils.log("AuthenticationManager.processCodeResponse: id_token received = ${tokenResponse.id_token != null}")

            session.idToken = tokenResponse.id_token
            session.accessToken = tokenResponse.access_token
            session.refreshToken = tokenResponse.refresh_token
            // Expiration is in epoch seconds: 1,700,000,000,000 ms becomes 1,700,000,000, and
            // adding expires_in 3600 gives 1,700,003,600.
            session.expiration = (System.currentTimeMillis() / 1000) + tokenResponse.expires_in!!

            // The ID token is checked against this client's clientId, and sid and sub are read
            // from the result only after that check returns data.
            val validationData = tokenManager.validateIdToken(authCtx.clientId, tokenResponse.id_token!!)
                    .blockingFirst()

            if (validationData == null) {
                emitter.onNext(AuthResult(false))
                emitter.onComplete()
                return@create
            }

            LogUtils.log("AuthenticationManager.processCodeResponse: sub =  ${validationData.data?.sub}")

            // The sid stored here is what signOutLocal later compares with the sid on a logout
            // request.
            session.sid = validationData.data?.sid
            session.sub = validationData.data?.sub

            // The session is only handed to the subscriber inside the result; this method never
            // passes it to sessionManager.
            emitter.onNext(AuthResult(true, null, session))
            emitter.onComplete()
        }, BackpressureStrategy.MISSING)
    }

    private fun validateState(state: String?): Boolean {
        return stateManager.isStateValid(state)
    }

    /**
     * Unlike authorize, this tab keeps the builder's own intent flags.
     */
    fun startPasswordReset(context: Context, customColor: Int = -1) {
        val intentBuilder = CustomTabsIntent.Builder().setShowTitle(true)

        if (customColor != -1) {
            intentBuilder.setToolbarColor(customColor)
        }

        val customTabsIntent = intentBuilder.build()

        // The same color sets both the toolbar and the color parameter of the reset page.
        val url = makePasswordResetUrl(customColor)
        LogUtils.log("AuthenticationManager.startPasswordReset: url = ${url}")
        customTabsIntent.launchUrl(context, url)
    }

    /**
     * Clears the stored session only when the request's sid matches the stored one.
     */
    fun signOutLocal(context: Context, data: Uri) {
        sessionManager.loadSession()

        val sid = data.getQueryParameter("sid")
        val localSid = sessionManager.session?.sid

        LogUtils.log("AuthenticationManager.signOutLocal: sid = $sid")
        LogUtils.log("AuthenticationManager.signOutLocal: localSid = $localSid")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.sub = ${sessionManager.session?.sub}")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.companyId = ${sessionManager.session?.companyId}")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.companyName = ${sessionManager.session?.companyName}")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.email = ${sessionManager.session?.email}")

        // A request with sid "abc" clears only if the stored sid is also "abc"; a missing or empty
        // sid never clears, even when none is stored.
        if (localSid == sid && sid != null && sid.isNotEmpty()) {
            LogUtils.log("AuthenticationManager.signOutLocal: clearing session")
            sessionManager.clear()

            broadcastSignOutIntent(context, sid)
        } else {
            LogUtils.log("AuthenticationManager.signOutLocal: no matching sid")
        }
    }

    /**
     * The session is cleared unconditionally. If it held no sid, nothing is broadcast after the
     * clear.
     */
    fun signOutLocalStatic(context: Context) {
        sessionManager.loadSession()

        // The sid is read before clear() so it can still be broadcast afterwards.
        val localSid = sessionManager.session?.sid

        LogUtils.log("AuthenticationManager.signOutLocal: localSid = $localSid")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.sub = ${sessionManager.session?.sub}")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.companyId = ${sessionManager.session?.companyId}")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.companyName = ${sessionManager.session?.companyName}")
        LogUtils.log("AuthenticationManager.signOutLocal: sessionManager.session?.email = ${sessionManager.session?.email}")

        LogUtils.log("AuthenticationManager.signOutLocal: clearing session")
        sessionManager.clear()

        if (localSid != null) {
            broadcastSignOutIntent(context, localSid)
        }
    }

    /**
     * Binding is asynchronous and only targets the com.android.chrome package, so success false
     * means no such service could be bound, and client stays null until the callback fires.
     */
    fun prepare(context: Context) {
        val connection = object : CustomTabsServiceConnection() {
            override fun onServiceDisconnected(name: ComponentName) {
                LogUtils.log("AuthenticationManager.prepare.onServiceDisconnected")
                client = null
            }

            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                LogUtils.log("AuthenticationManager.prepare.onCustomTabsServiceConnected")
                this@AuthenticationManager.client = client
            }
        }

        val success = CustomTabsClient.bindCustomTabsService(context, "com.android.chrome", connection)
        LogUtils.log("AuthenticationManager.prepare: success = $success")
    }

    /**
     * Returns false without opening anything when no session or idToken is stored.
     */
    fun logout(context: Context, toolbarColor: Int = -1): Boolean {
        sessionManager.loadSession()

        if (sessionManager.session == null || sessionManager.session?.idToken.isNullOrEmpty()) {
            return false
        }

        // With client null the session is null and the tab opens without this callback, which only
        // logs navigation events and messages.
        val session = client?.newSession(object : CustomTabsCallback() {
            override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                LogUtils.log("AuthenticationManager.logout.onNavigationEvent: navigationEvent = $navigationEvent")
                if (navigationEvent == CustomTabsCallback.NAVIGATION_FINISHED) {
                    LogUtils.log("AuthenticationManager.logout.onNavigationEvent: FINISHED")
                }
            }

            override fun onPostMessage(message: String, extras: Bundle?) {
                LogUtils.log("AuthenticationManager.logout.onPostMessage: message = $message")
            }
        })

        val customTabsIntent = CustomTabsIntent.Builder(session).setShowTitle(true)

        if (toolbarColor != -1) {
            customTabsIntent.setToolbarColor(toolbarColor)
        }

        val builtIntent = customTabsIntent.build()
        builtIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        // The ID token is sent as id_token_hint and redirectUri as the return address; both are
        // URL-encoded, while the endpoint gets "/?" appended as is.
        val logoutUrl = "${authCtx.endSessionEndpoint}/?" +
                "id_token_hint=${URLEncoder.encode(sessionManager.session?.idToken!!, StandardCharsets.UTF_8.displayName())}" +
                "&post_logout_redirect_uri=${URLEncoder.encode(authCtx.redirectUri, StandardCharsets.UTF_8.displayName())}"

        LogUtils.log("AuthenticationManager.logout: redirecting url = ${authCtx.endSessionEndpoint}")

        builtIntent.launchUrl(context, Uri.parse(logoutUrl))

        return true
    }

    /**
     * All three parameters must be present; only their names are checked, not their values.
     */
    fun isCodeResponse(data: Uri): Boolean {
        return data.queryParameterNames.contains("code") &&
                data.queryParameterNames.contains("state") &&
                data.queryParameterNames.contains("session_state")
    }

    /**
     * Path segments are only logged; any Uri with a sid query parameter counts as a logout
     * request.
     */
    fun isLogoutRequest(data: Uri): Boolean {
        LogUtils.log("AuthenticationManager.isLogoutRequest: path = ${data.path}")

        for (seg in data.pathSegments) {
            LogUtils.log("AuthenticationManager.isLogoutRequest: path segment = $seg")
        }

        return data.queryParameterNames.contains("sid")
    }

    private fun makePasswordResetUrl(customColor: Int = -1): Uri {
        var url = "${authCtx.passwordResetUrl}?" +
                "ui_locales=${getLangInternal()}" +
                "&min=1"

        // For 0xFF336699, toHexString gives "ff336699", substring(2) leaves "336699", and the
        // parameter becomes "%23336699".
        if (customColor != -1) {
            // Drops the alpha byte of the ARGB color
            url += "&color=" +
                    URLEncoder.encode("#" +
                            Integer.toHexString(
                                    customColor
                            ).substring(2), StandardCharsets.UTF_8.displayName())
        }

        LogUtils.log("AuthenticationManager.makePasswordResetUrl: url = $url")

        return Uri.parse(url)
    }

    /**
     * Only the language code of the default locale is used, such as "en", without the country.
     */
    private fun getLangInternal(): String {
        return Locale.getDefault().language
    }

    /**
     * Each parameter missing from the Uri becomes null in the CodeResponse.
     */
    private fun parseCodeResponse(data: Uri): CodeResponse {
        val code = data.getQueryParameter("code")
        val state = data.getQueryParameter("state")
        val sessionState = data.getQueryParameter("session_state")
        val error = data.getQueryParameter("error")
        val errorDescription = data.getQueryParameter("error_description")

        LogUtils.log("AuthenticationManager.parseCodeResponse: code = $code")
        LogUtils.log("AuthenticationManager.parseCodeResponse: state = $state")
        LogUtils.log("AuthenticationManager.parseCodeResponse: sessionState = $sessionState")
        LogUtils.log("AuthenticationManager.parseCodeResponse: error = $error")
        LogUtils.log("AuthenticationManager.parseCodeResponse: errorDescription = $errorDescription")

        return CodeResponse(code, state, sessionState, error, errorDescription)
    }

    /**
     * Tells other installed apps that the session ended, one explicit broadcast per receiver.
     */
    private fun broadcastSignOutIntent(context: Context, sid: String) {
        val broadcast = Intent(IntentActions.LOCAL_SIGN_OUT)
        val packageManager = context.packageManager
        // Receivers in this app's own package are left out, since this app has already cleared its
        // own session.
        val foundReceivers = packageManager.queryBroadcastReceivers(broadcast, 0)
                .filter { it.activityInfo.packageName != context.packageName }
                .filter {
                    // Only packages signed with the same certificate as this app are kept, so the
                    // sid goes only to those apps.
                    packageManager.checkSignatures(context.packageName, it.activityInfo.packageName) ==
                            PackageManager.SIGNATURE_MATCH
                }

        for (receiver in foundReceivers) {
            LogUtils.log("AuthenticationManager.broadcastSignOutIntent: found receivers(package = ${receiver.activityInfo.packageName}, name = ${receiver.activityInfo.name})")

            val specificReceiver = Intent(IntentActions.LOCAL_SIGN_OUT)
            // Setting the component makes each broadcast explicit, so it reaches only the receiver
            // found above.
            specificReceiver.component = ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name)

            // Receivers read the sid under this literal key.
            specificReceiver.putExtra("au.com.welmetix.stemsauth.system.IntentExtras.SID", sid)

            context.sendBroadcast(specificReceiver)
        }
    }
}
