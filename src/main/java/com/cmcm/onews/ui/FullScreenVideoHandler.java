/*
 * Dispatches messages for the full-screen video activity, which it holds weakly. Message 1001 is
 * traced and its bundle's JSON string goes to handleJsonData, and 1000 refreshes the views. Once
 * the activity has been collected, messages are dropped without reaching the superclass.
 */
package com.cmcm.onews.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcm.onews.sdk.SdkLog;

import java.lang.ref.WeakReference;

class FullScreenVideoHandler extends Handler {
    private WeakReference activityRef;

    public FullScreenVideoHandler(NewsVideoFullScreenActivity activity) {
        super();
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef != null && activityRef.get() != null) {
            NewsVideoFullScreenActivity activity = (NewsVideoFullScreenActivity) activityRef.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 1001:
                        SdkLog.trace("MESSAGE_INIT_JSON_DATA");

                        activity.handleJsonData(bundle.getString("key_json_data"));
                        break;
                    case 1000:

                        activity.refreshViews();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
