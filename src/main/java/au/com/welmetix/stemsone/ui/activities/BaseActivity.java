/*
 * Abstract base for activities that receives broadcast callbacks with an empty default. A subclass
 * overrides onBroadcastReceived only when it needs to react, telling the receivers apart by
 * receiverId.
 */
package au.com.welmetix.stemsone.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import au.com.welmetix.stemsone.framework.broadcasts.StemsBroadcastReceiverListener;

public abstract class BaseActivity
        extends AppCompatActivity
        implements StemsBroadcastReceiverListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onBroadcastReceived(Context context, Intent intent, int receiverId) {
        // do nothing
    }
}
