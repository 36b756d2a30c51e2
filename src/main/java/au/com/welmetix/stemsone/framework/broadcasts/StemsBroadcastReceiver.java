/*
 * Wraps a receiver for one local-broadcast action, optionally narrowed to a category, that is
 * registered and unregistered through LocalBroadcastManager. The intent filter is built once in
 * the constructor and reused by register, and unregister removes this same instance; onReceive
 * takes no action on a delivered intent.
 */
package au.com.welmetix.stemsone.framework.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.welmetix.stemsone.ui.activities.StemsOneActivity;

public class StemsBroadcastReceiver extends BroadcastReceiver
{

    private StemsOneActivity activity;
    private IntentFilter filter;
    private int identifier;


    /**
     * Creates a broadcast receiver
     */
    public StemsBroadcastReceiver(StemsOneActivity activity, String action, int identifier, String category)
    {
        this.activity = activity;
        this.identifier = identifier;
        this.filter = new IntentFilter(action);
        // A null or empty category leaves the filter matching on the action alone.
        if(category != null && !category.isEmpty())
        {
            this.filter.addCategory(category);
        }
    }

    /**
     * Registers the broadcast receiver
     */
    public void register()
    {
        // The activity serves as the context for finding the LocalBroadcastManager, and only
        // broadcasts sent through that manager reach this receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(this, this.filter);
    }

    /**
     * Unregisters the broadcast receiver
     */
    public void unregister()
    {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

    }


}
