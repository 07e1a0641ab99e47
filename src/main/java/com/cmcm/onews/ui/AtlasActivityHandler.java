/*
 * Routes messages for the atlas activity onto that activity's methods. It holds the activity only
 * through a weak reference, so a queued message does not keep a collected activity reachable.
 * Message 1001 passes the bundle's JSON string to handleJsonData, 1002 and 1011 both update the
 * channel, and 1000 refreshes the share, favourite and comment state.
 */
package com.cmcm.onews.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AtlasActivityHandler extends Handler {
    private WeakReference activityRef;

    public AtlasActivityHandler(NewsSdkAltasActivity activity) {
        super();
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after the activity has been collected is dropped, and in that
        // case the superclass handler is not called either.
        if (activityRef != null && activityRef.get() != null) {
            NewsSdkAltasActivity activity = (NewsSdkAltasActivity) activityRef.get();
            if (activity != null) {
                Bundle bundle = msg.getData();
                switch (msg.what) {
                    case 1001:
                        activity.handleJsonData(bundle.getString("key_json_data"));
                        break;
                    case 1002:
                        activity.updateChannel();
                        break;
                    case 1011:
                        activity.updateChannel();
                        break;
                    case 1000:
                        activity.refreshShareFavComment();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }
}
