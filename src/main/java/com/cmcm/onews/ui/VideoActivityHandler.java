/*
 * Forwards messages to the video activity, which it holds by weak reference. Message 1000
 * refreshes the activity's views, and 1001 hands the bundle's JSON string to handleJsonData. If
 * the activity has been collected, the message is dropped and the superclass is not called.
 */
package com.cmcm.onews.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class VideoActivityHandler extends Handler {
    private WeakReference activityRef;

    public VideoActivityHandler(NewsVideoActivity activity) {
        super();
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef != null && activityRef.get() != null) {
            NewsVideoActivity activity = (NewsVideoActivity) activityRef.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 1000:

                        activity.refreshViews();
                        break;
                    case 1001:

                        activity.handleJsonData(bundle.getString("key_json_data"));

                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
