/*
 * Callbacks, registered per content id, telling a host when the player changes state or video.
 */
package com.cmcm.osvideo.sdk.view;

public interface StateChangeListener {
    void onSmallPlayerShown();

    void onVideoChanged(String nextContentId);

    void onDetailPlayerShown();

    void onDetailPlayerHidden();
}
