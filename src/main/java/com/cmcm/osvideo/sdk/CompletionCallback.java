package com.cmcm.osvideo.sdk;

/**
 * Accepted by VideoPlayerApi.logEventWithCallback: the host calls shareOut with the channel the
 * user chose to share through.
 */
public interface CompletionCallback {
    void shareOut(String channel);
}
