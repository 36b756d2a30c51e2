/*
 * Creates and persists the random OAuth state (16) and nonce (32) values through AuthStorage, and
 * reads them back on later calls. Each generate call overwrites the previous value under its key,
 * so validation always compares against the most recently generated state.
 */
package au.com.welmetix.stemsauth

import android.content.Context

internal class DefaultAuthStateManagerImpl(private val context: Context) : AuthStateManager {

    private val STATE_LENGTH = 16
    private val NONCE_LENGTH = 32

    private val AUTH_STATE_STORAGE_KEY = "au.com.welmetix.stemsauth.AUTH_STATE_STORAGE_KEY"
    private val AUTH_NONCE_STORAGE_KEY = "au.com.welmetix.stemsauth.AUTH_NONCE_STORAGE_KEY"

    override val nonce: String
        get() = AuthStorage.with(context)
            .get(AUTH_NONCE_STORAGE_KEY, "")!!

    override val state: String
        get() = AuthStorage.with(context)
            .get(AUTH_STATE_STORAGE_KEY, "")!!

    override fun generateNonce(): String {
        val nonce = AuthUtils.getRandom(NONCE_LENGTH)

        AuthStorage.with(context)
            .store(AUTH_NONCE_STORAGE_KEY, nonce)
            .doneAsync()

        return nonce
    }

    override fun generateState(): String {
        val state = AuthUtils.getRandom(STATE_LENGTH)

        AuthStorage.with(context)
            .store(AUTH_STATE_STORAGE_KEY, state)
            .doneAsync()

        return state
    }

    /**
     * Compares with the stored state ignoring case, so a returned state that differs only in
     * letter case still passes.
     */
    override fun isStateValid(inState: String?): Boolean {
        return AuthStorage.with(context)
            .get(AUTH_STATE_STORAGE_KEY, "")
            .equals(inState, ignoreCase = true)
    }

}
