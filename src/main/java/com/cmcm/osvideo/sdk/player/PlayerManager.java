/*
 * Keeps one static player and hands it out by type. obtainPlayer reuses the current player when
 * its type matches, and otherwise unmutes and releases it before building the requested kind. The
 * other static methods forward pause, resume, stop, destroy, mute and control hiding to that
 * player when one exists. releasePlayer also clears it, so the next obtainPlayer creates a new
 * one.
 */
package com.cmcm.osvideo.sdk.player;

import android.content.Context;
import android.os.Handler;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.base.BasePlayer;
import com.cmcm.osvideo.sdk.player.events.YoutubeNativePlayer;
import com.cmcm.osvideo.sdk.player.facebookplayer.FaceBookPlayer;
import com.cmcm.osvideo.sdk.player.youtubeplayer.YoutubePlayer;

public class PlayerManager {
    private static BasePlayer player;

    /**
     * 得到播放器.
     *
     * @param context    上下文
     * @param playerType 播放器类型
     * @return 播放器
     */
    public static synchronized BasePlayer obtainPlayer(Context context, PlayerType playerType) {
        // Example: holding a Youtube player and asking for Facebook releases it and builds a
        // FaceBookPlayer, while asking for Youtube again returns the same object.
        if (player == null || player.getType() != playerType) {
            if (player != null) {
                // In PlayerController, setMuted unbinds the views and clears the shared handler
                // whenever the panel is ready, so this runs before release.
                player.setMuted(false);
                player.release();
            }
            player = createPlayer(context, playerType);
        }

        return player;
    }

    public static boolean isPlayerReady() {
        return player != null && player.isReady();
    }

    private static BasePlayer createPlayer(Context context, PlayerType playerType) {
        BasePlayer player = null;
        // Each of the three PlayerType values has a case here.
        switch (playerType) {
            case Youtube:
                player = new YoutubePlayer(context);
                break;
            case YoutubeNative:
                player = new YoutubeNativePlayer(context);
                break;
            case Facebook:
                player = new FaceBookPlayer(context);
                break;
            default:
                break;
        }
        return player;
    }

    public static BasePlayer getPlayer() {
        return player;
    }

    public static void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public static void resumePlayer() {
        if (player != null) {
            player.resume();
        }
    }

    public static void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Unlike releasePlayer, the reference is kept, so getPlayer still returns the destroyed
     * player.
     */
    public static void destroyPlayer() {
        if (player != null) {
            player.destroy();
        }
    }

    public static void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void setMuted(boolean muted) {
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public static boolean isPlayerIdle() {
        // Having no player counts as idle.
        return player == null || player.isIdle();
    }

    public static Handler getPlayerHandler() {
        return player == null ? null : player.getHandler();
    }

    public static void onPlayerStart() {
        if (player != null) {
            player.scheduleHideControls();
        }
    }

    /**
     * Expects a current player, since getPlayer returns null before any obtainPlayer or after
     * releasePlayer.
     */
    public static void sendPlayerCommand(FeedItem item) {
        getPlayer().updateItem(item);
    }
}
