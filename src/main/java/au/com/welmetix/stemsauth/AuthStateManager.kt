/*
 * Contract for generating, holding and checking authentication state and nonce strings.
 */
package au.com.welmetix.stemsauth

interface AuthStateManager {
    fun isStateValid(inState: String?): Boolean
    fun generateState(): String
    fun generateNonce(): String
    val state: String
    val nonce: String
}
