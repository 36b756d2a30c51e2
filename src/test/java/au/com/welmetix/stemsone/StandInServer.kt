package au.com.welmetix.stemsone

import android.app.Activity
import android.net.Uri
import au.com.welmetix.stemsauth.AuthenticationManager
import au.com.welmetix.stemsauth.AuthorizationOptions
import au.com.welmetix.stemsauth.await
import au.com.welmetix.stemsauth.session.Session
import au.com.welmetix.stemsauth.session.SessionManager
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.net.Socket
import java.net.URLEncoder

/** The stand-in server (stubs/server), which Maven starts for the tests; the JVM reaches its hosts by the hosts file. */
object StandInServer {
    private var up = false

    fun awaitUp() {
        val end = System.currentTimeMillis() + 60_000
        while (!up) {
            try { Socket("api.product.example", 443).close(); up = true } catch (e: IOException) {
                check(System.currentTimeMillis() < end) { "the stand-in server did not start" }
                Thread.sleep(200)
            }
        }
    }

    /** Follows the sign-in as the app does: the authorize page (where [login] signs in), its redirect, then the
     *  code exchange, the id-token check and the session set-up. Returns the redirect for a caller that delivers it. */
    fun authorizeRedirect(login: String? = null): Uri {
        awaitUp()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        GlobalContext.get().koin.get<AuthenticationManager>().authorize(activity, AuthorizationOptions())
        var url = shadowOf(activity).nextStartedActivity.data.toString()
        if (login != null) url += "&login_hint=" + URLEncoder.encode(login, "UTF-8")
        return OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url).build())
            .execute().use { Uri.parse(it.header("Location")!!) }
    }

    fun signIn(login: String? = null): Session {
        val koin = GlobalContext.get().koin
        val result = koin.get<AuthenticationManager>()
            .processCodeResponse(RuntimeEnvironment.getApplication(), authorizeRedirect(login)).await().single()
        check(result.success) { result.error ?: "sign-in refused" }
        check(koin.get<SessionManager>().initSession(result.data!!).await().single()) { "no company for the user" }
        return result.data!!
    }
}
