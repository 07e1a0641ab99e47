/*
 * Handler on the looper of the thread that creates it, dispatching numbered messages to the
 * PlayerController it was built for. Message 1 is a tick reposted every 500 ms that refreshes
 * progress and may ask the delegate to load more in small-panel mode; it stops on a 30 s load
 * timeout. On timeout, small panel resumes the last video, while detail or full screen cues the
 * player and posts 4096 and 64. Most other messages map to one panel action and act only when the
 * panel is ready.
 */
package com.cmcm.osvideo.sdk.player.panel;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.common.ContentType;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.util.Logger;

public class PlayerHandler extends Handler {
    /**
     * Queued messages keep the controller reachable until they run or are removed; setMuted
     * removes them all.
     */
    final PlayerController controller;

    /**
     * Package-private, so it is created only through the controller's createHandler.
     */
    PlayerHandler(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8:
                if (controller.isPanelReady()) {
                    controller.panel.resume();

                }
                break;
            case 1:
                // Timeout: the panel is playing and more than 30,000 ms have passed since
                // lastRenderTime. This branch posts no further 1, which ends the tick loop. The
                // panel is checked for null before it is dereferenced.
                if (controller.panel != null && controller.panel.isPlaying() && System.currentTimeMillis() - controller.lastRenderTime > 30 * 1000 && controller.context != null) {
                    // timedOut makes the next resume reload the video; loadingFinished makes
                    // isIdle true and lets the next onPlayStart restart this tick.
                    controller.timedOut = true;
                    controller.loadingFinished = true;
                    Toast.makeText(controller.context, controller.context.getString(R.string.video_load_timeout), Toast.LENGTH_LONG).show();

                    //1、小窗模式
                    if (controller.panel != null && controller.getLoaderComponent().getCurrentMode() == PanelMode.SMALL_PANEL) {

                        VideoSDKManager.getInstance().resumeLastVideo();
                    }
                    //2、详情或全屏模式
                    else if (controller.panel != null && (controller.getLoaderComponent().getCurrentMode() == PanelMode.DETAIL || controller.getLoaderComponent().getCurrentMode() == PanelMode.FULL_SCREEN)) {
                        // The player is cued, the play item released if the panel still plays, and
                        // a pending 8 cancelled; 4096 then plays the panel, and since the mode is
                        // not small panel, 64 replays the current video.
                        controller.setState(PlayerState.YOUTUBE_PLAYER_STATE_CUED);
                        if (controller.panel.isPlaying()) {
                            controller.panel.releasePlayItem();
                        }
                        removeMessages(8);
                        sendEmptyMessage(4096);
                        sendEmptyMessage(64);
                    }

                    if (Logger.debugMode == 1) {
                        Toast.makeText(controller.context, "handler is more than 30 second", Toast.LENGTH_SHORT).show();
                    }
                    controller.logEvent("handler is more than 30 second");
                } else {
                    //小窗模式下自动加载更多
                    if (controller.getLoadCount() - controller.retryCount < 5
                            && !controller.autoLoadMore
                            && controller.playerState.getScenario() != ContentType.ALBUM_DETAIL
                            && controller.playerState.getScenario() != ContentType.LIKE
                            && controller.getLoaderComponent().getCurrentMode() == PanelMode.SMALL_PANEL
                            && controller.getStateComponent().getDelegate().createInfo(controller.playerState) == null) {
                        controller.getStateComponent().getDelegate().play();
                        controller.autoLoadMore = true;
                        controller.logEvent("Auto Load More");
                    }
                    // continue send
                    sendEmptyMessageDelayed(1, 500);

                    controller.refreshProgress();
                }
                break;
            case 512:
                if (controller.isPanelReady()) {
                    controller.panel.startPlayback();
                }
                break;
            case 2048:
                // 2048 and 4096 skip the readiness check, so they need a non-null panel when they
                // arrive.
                controller.panel.setMuted(false);
                break;
            case 4096:
                controller.panel.play();
                break;
            case 16:
                if (controller.isPanelReady()) {
                    controller.panel.enterDetail();
                }
                break;
            case 32:
                if (controller.isPanelReady()) {
                    controller.panel.switchToSmallPanel();
                }
                break;
            case 64:
                // In small panel a successful move to the next video ends handling; otherwise the
                // current video is replayed from a reset view below.
                if (controller.getLoaderComponent().getCurrentMode() == PanelMode.SMALL_PANEL) {
                    if (controller.switchToSmallPanel()) {
                        break;
                    }
                }

                if (controller.isPanelReady()) {
                    // Order: pause the view, wake the panel, clear the view, pause the panel's
                    // playback, then play again.
                    controller.onPause();
                    controller.panel.onScreenWake();
                    controller.resetPlayView();
                    controller.panel.pausePlayback();
                    controller.panel.play();
                }
                break;
            case 4:
                if (controller.isPanelReady()) {
                    controller.panel.releasePlayItem();
                }
                break;
            case 2:
                if (controller.isPanelReady()) {
                    controller.panel.initPlayItem();
                }
                break;

            default:
                break;
        }
    }
}
