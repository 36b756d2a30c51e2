/*
 * Produces a code challenge in PKCE S256 style: a random verifier of length 64 is stored
 * asynchronously under a fixed key, and its SHA-256 digest is returned. getVerifier reads that
 * stored value back, so it only returns the current verifier after createChallenge has run.
 */
package au.com.welmetix.stemsauth

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class CodeChallengeHandler (var context: Context) {
    private val AUTH_CODE_VERIFIER_STORAGE_KEY = "au.com.welmetix.complyone.AUTH_CODE_VERIFIER_STORAGE_KEY"
    private val CODE_VERIFIER_LENGTH = 64

    private fun generateVerifier(): String? {
        val codeVerifier = AuthUtils.getRandom(CODE_VERIFIER_LENGTH)

        AuthStorage.with(context)
            .store(AUTH_CODE_VERIFIER_STORAGE_KEY, codeVerifier)
            .doneAsync()

        return codeVerifier
    }

    fun getVerifier(): String? {
        return AuthStorage.with(context)
            .get(AUTH_CODE_VERIFIER_STORAGE_KEY, "")

    }

    fun createChallenge(): String? {
        val codeVerifier = generateVerifier()
        var digest: MessageDigest? = null

        try {
            digest = MessageDigest.getInstance("SHA-256")
            val bytes = codeVerifier!!.toByteArray(Charsets.US_ASCII)

            // The digest is encoded as URL-safe Base64 with no padding and no line breaks, so the
            // result can go straight into a query parameter.
            return Base64.encodeToString(digest!!.digest(bytes), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {

        }

        // Reached only when SHA-256 is unavailable; the caller then gets an empty challenge.
        return ""
    }
}
