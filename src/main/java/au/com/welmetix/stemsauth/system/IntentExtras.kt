/*
 * Declares one constant key for carrying a SID value as an intent extra.
 */
package au.com.welmetix.stemsauth.system

class IntentExtras {
    companion object {
        const val SID_INTENT_EXTRA = "au.com.welmetix.stemsauth.system.IntentExtras.SID"
    }
}
