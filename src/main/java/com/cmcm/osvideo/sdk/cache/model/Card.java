package com.cmcm.osvideo.sdk.cache.model;

/**
 * Card interface.
 */
public interface Card {
    /**
     * Get content id.
     */
    String getContentId();

    /**
     * Check whether is stick.
     */
    boolean isStick();
}
