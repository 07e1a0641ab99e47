/*
 * Runnable that sends a broadcast with the ACTIVE action through VideoSDKManager's application.
 */
package com.cmcm.osvideo.sdk;

import android.content.Intent;

final class VideoSDKManager$1 implements Runnable {
    VideoSDKManager$1() {
    }

    @Override
    public final void run() {
        Intent intent = new Intent("com.cmcm.osvideo.sdk.action.ACTIVE");
        VideoSDKManager.getApplication().sendBroadcast(intent);
    }
}
