/*
 * Runnable that flushes pending fragment transactions on the manager's activity immediately; that
 * activity must be set when it runs.
 */
package com.cmcm.osvideo.sdk;

class VideoSDKManager$4 implements Runnable {
    final VideoSDKManager manager;

    VideoSDKManager$4(VideoSDKManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.activity.getSupportFragmentManager().executePendingTransactions();
    }
}
