/*
 * Holds the intent action string that names a local sign-out.
 */
package au.com.welmetix.stemsauth.system

class IntentActions {
    companion object {
        const val LOCAL_SIGN_OUT = "au.com.welmetix.stemsauth.intents.LOCAL_SIGN_OUT"
    }
}
