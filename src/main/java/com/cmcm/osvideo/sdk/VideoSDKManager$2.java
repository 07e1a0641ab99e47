/*
 * Runnable that asks OSService to send batched reports using the manager's application.
 */
package com.cmcm.osvideo.sdk;

import com.cmcm.osvideo.sdk.service.OSService;

final class VideoSDKManager$2 implements Runnable {
    VideoSDKManager$2() {
    }

    @Override
    public final void run() {
        OSService.sendBatchReport(VideoSDKManager.getApplication());
    }
}
