/*
 * Receives broadcasts and, for any intent without checking its action, posts a task to
 * BackgroundTask that refreshes NetworkStateTracker's connectivity flags and country code, outside
 * onReceive itself.
 */
package com.cmcm.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcm.onews.util.BackgroundTask;

public class NetWorkStatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        BackgroundTask.post(new Runnable() {
            @Override
            public void run() {
                NetworkStateTracker.getInstance(context).refreshNetworkState();
            }
        });
    }

}
