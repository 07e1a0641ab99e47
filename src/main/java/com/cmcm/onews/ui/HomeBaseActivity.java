package com.cmcm.onews.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens shown over the lock screen: they hear the Home key (the system closes its
 * dialogs with the reason "homekey") and decide what it does in onHomePressed.
 */
public class HomeBaseActivity extends FragmentActivity {
    static final String EXTRA_REASON = "reason";
    static final String REASON_HOME_KEY = "homekey";

    private boolean homeReceiverRegistered;

    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                    && REASON_HOME_KEY.equals(intent.getStringExtra(EXTRA_REASON))) {
                onHomePressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            homeReceiverRegistered = true;
        } catch (RuntimeException e) {
            // without the receiver the Home key does what it does anyway
        }
    }

    @Override
    protected void onDestroy() {
        if (homeReceiverRegistered) {
            homeReceiverRegistered = false;
            try {
                unregisterReceiver(homeReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
        }
        super.onDestroy();
    }

    /** The Home key was pressed while this screen was alive; nothing by default. */
    protected void onHomePressed() {
    }
}
