package au.com.welmetix.stemsone.framework.broadcasts;

import android.content.Context;
import android.content.Intent;

/**
 * Callback for local broadcasts; identifier tells apart the receivers that deliver to one
 * listener.
 */
public interface StemsBroadcastReceiverListener
{

    /**
     * Receives a broadcast from a local broadcast manager
     * @param intent
     */
    void onBroadcastReceived(Context context, Intent intent, int identifier);
}
