/*
 * Contract for a player panel that, beyond player event callbacks, takes a feed item to play or
 * show in detail, seeks, and exposes its play item, play view, container, state and readiness.
 */
package com.cmcm.osvideo.sdk.player.panel;

import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;
import com.cmcm.osvideo.sdk.player.base.OSBasePlayView;
import com.cmcm.osvideo.sdk.player.base.PlayerEventListener;
import com.cmcm.osvideo.sdk.player.model.PlayerState;

public interface PlayerApi extends PlayerEventListener {
    void setCurrentItem(FeedItem data);

    void seekTo(float perc);

    BasePlayItem getEntry();

    OSBasePlayView getPlayerView();

    void playItem(FeedItem data);

    FrameLayout getContainer();

    void playDetailItem(FeedItem item);

    PlayerState getPlayerState();

    boolean isReady();
}
