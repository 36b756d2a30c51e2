/*
 * Reports whether the device's active network, as the system connectivity service gives it, is
 * currently connected.
 */
package au.com.welmetix.stemscommon.core

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityHelper {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            // With no active network the answer is false, and a network that exists but is not yet
            // connected is also false.
            return activeNetwork != null && activeNetwork.isConnected
        }
    }
}
