/*
 * Lazily created shared holder for the player's control objects. getInstance builds the instance
 * on first call, and the constructor creates all five components together. release nulls every
 * field and the static instance, so the next getInstance builds a new set. Callers reach the play
 * queue manager, panel mode state and playback wrapper through the getters.
 */
package com.cmcm.osvideo.sdk.player;

import com.cmcm.osvideo.sdk.player.control.PanelModeState;
import com.cmcm.osvideo.sdk.player.control.PlaybackWrapper;
import com.cmcm.osvideo.sdk.player.control.PlayQueueManager;
import com.cmcm.osvideo.sdk.player.control.PlayerReserved1;
import com.cmcm.osvideo.sdk.player.control.PlayerReserved2;

public class PlayerComponents {
    /**
     * Null until the first getInstance and again after release.
     */
    private static PlayerComponents components;

    private PlayerReserved2 loader;
    private PlayerReserved1 state;
    private PlaybackWrapper playbackWrapper;
    private PlayQueueManager playQueueManager;
    private PanelModeState panelModeState;

    /**
     * PlayerComponents constructor.
     */
    public PlayerComponents() {
        initComponents();
    }

    public static PlayerComponents getInstance() {
        if (components == null) {
            components = new PlayerComponents();
        }
        return components;
    }

    private void initComponents() {
        loader = new PlayerReserved2();
        state = new PlayerReserved1();
        playbackWrapper = new PlaybackWrapper();
        playQueueManager = new PlayQueueManager();
        panelModeState = new PanelModeState();

    }

    // 释放所有组件
    public void release() {
        // Objects obtained earlier through the getters are still held by their callers; release
        // only drops this holder's references.
        loader = null;
        state = null;
        playbackWrapper = null;
        playQueueManager = null;
        panelModeState = null;
        // Clearing the static makes the next getInstance create fresh components.
        components = null;
    }

    public PlaybackWrapper getPlaybackWrapper() {
        return playbackWrapper;
    }

    public PlayQueueManager getPlayQueueManager() {
        return playQueueManager;
    }

    public PanelModeState getPanelModeState() {
        return panelModeState;
    }

}
