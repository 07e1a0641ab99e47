package com.cmcm.osvideo.sdk.player.control;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;

/**
 * <p>Interface for manipulate player
 */
public interface PlayerControl {

    /**
     * Start play.
     */
    void play();

    /**
     * Pause the player.
     */
    void pause();

    /**
     * Release the player.
     */
    void release();

    /**
     * Config player with target play item.
     *
     * @param target Target play item.
     */
    void bindVideo(BasePlayItem target);

    /**
     * @return True if player is playing, false else.
     */
    boolean isPlaying();

    /**
     * @return FeedItem for the specific play item.
     */
    FeedItem createInfo(BasePlayItem target);

    /**
     * @return FeedItem with details for the specific play item.
     */
    FeedItem createDetailInfo(BasePlayItem target);

    /**
     * PlayerController forwards setMuted, play and release here only when a delegate is set. It
     * never calls pause, bindVideo or the info methods.
     */
    void setMuted(boolean muted);
}
