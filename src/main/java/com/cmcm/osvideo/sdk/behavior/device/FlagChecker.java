package com.cmcm.osvideo.sdk.behavior.device;

import android.content.Context;

import com.cmcm.osvideo.sdk.VideoSDKManager;

/**
 * Whether a report may go out: it must be asked for, and the user must not have opted out of
 * tracking.
 */
class FlagChecker {

    static boolean check(boolean flag) {
        if (!flag) {
            return false;
        }
        Context context = VideoSDKManager.getApplication();
        return context != null && !PrefStore.getInstance(context).getNoTrack();
    }
}
