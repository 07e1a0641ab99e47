package com.cmcm.osvideo.sdk.player.control;

import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.base.BasePlayer;

/**
 * The player controller shared through PlayerComponents: the visible video list registers itself
 * as its delegate, and the player asks that list for the next and previous videos.
 */
public class PlayQueueManager extends PlayerController {

    /** The list now shown takes over as delegate. */
    public void register(PlayerControl delegate) {
        setDelegate(delegate);
    }

    /** Once the detail player has closed, the list lets the player go and rebinds its rows. */
    public void refresh() {
        play();
    }

    /**
     * After full screen, the list is told again which video plays, so that it scrolls the row
     * under the small player.
     */
    public void restoreLayout() {
        PlayerControl delegate = getDelegate();
        BasePlayer player = PlayerManager.getPlayer();
        if (delegate != null && player != null && player.getPlayItem() != null) {
            delegate.bindVideo(player.getPlayItem());
        }
    }
}
