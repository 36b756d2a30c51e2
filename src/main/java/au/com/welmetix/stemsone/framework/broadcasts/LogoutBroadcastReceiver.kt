package au.com.welmetix.stemsone.framework.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import au.com.welmetix.stemsauth.session.SessionManager
import au.com.welmetix.stemscommon.logging.Log
import org.koin.core.KoinComponent

class LogoutBroadcastReceiver : BroadcastReceiver(), KoinComponent {
    // Looked up on first use: a receiver the manifest declares may be created before the Application starts Koin.
    private val rootScope by lazy { getKoin().rootScope }

    //  CLASS PROPERTIES ***********************************************************************************************

    private val sessionManager: SessionManager by lazy { rootScope.get() }

    // LIFECYCLE *******************************************************************************************************
    override fun onReceive(context: Context?, intent: Intent?) {
        // The stored session is loaded before its SID is read, so the comparison below uses the
        // saved state.
        sessionManager.loadSession()

        // For the given intent, extract the SID
        val receivedSid = intent?.extras?.getString("au.com.welmetix.stemsauth.system.IntentExtras.SID", null)

        // Compare received SID with the current session's SID
        val currentSid = sessionManager.session?.sid
        if (receivedSid == currentSid) {

            // Two null SIDs compare equal, so this check stops a broadcast without an SID from
            // clearing a session that has none; an empty SID is ignored the same way.
            if (!receivedSid.isNullOrEmpty()) {
                // If the sids match, then clear the session
                Log.d("LogoutBroadcastReceiver.onReceive: hello from Stems One")
                sessionManager.clear()
                return
            }

        }
        // No matching session, ignore the broadcast.
        Log.d("LogoutBroadcastReceiver.onReceive: no matching session found. Ignoring broadcast...")
    }
}
