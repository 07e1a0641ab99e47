package com.cmcm.onews.sdk;

/**
 * Tells the SDK whether the host is ready for sharing and playback actions.
 */
public interface ReadyChecker {
    boolean isReady();
}
