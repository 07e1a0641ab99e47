package com.cmcm.osvideo.sdk;

/**
 * Method-less type accepted by the callback overload of VideoPlayerApi.share.
 */
public interface CompletionCallback {
}
