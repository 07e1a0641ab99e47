package com.cmcm.osvideo.sdk.player.events;

import android.content.Context;
import android.os.Handler;

import com.cmcm.osvideo.sdk.player.PlayerType;
import com.cmcm.osvideo.sdk.player.youtubeplayer.YoutubePlayer;

/**
 * The player PlayerManager gives below KitKat. It plays through the same page as YoutubePlayer,
 * under its own type so that PlayerManager keeps one instance per type; until its view is bound,
 * panel mode changes (messages 16 and 32) and leaving full screen (2048) go through a
 * PlayerMessageHandler of its own.
 */
public class YoutubeNativePlayer extends YoutubePlayer implements PlayerEventController {

    private final PlayerMessageHandler modeHandler = new PlayerMessageHandler(this);

    public YoutubeNativePlayer(Context context) {
        super(context);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.YoutubeNative;
    }

    @Override
    public Handler getHandler() {
        Handler handler = super.getHandler();
        return handler != null ? handler : modeHandler;
    }

    /** Leaves full screen when a panel is bound. */
    @Override
    public void handleEvent() {
        if (panel != null) {
            panel.setMuted(false);
        }
    }
}
