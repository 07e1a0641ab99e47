package com.cmcm.osvideo.sdk.player.base;

/**
 * 播放器共有能力，状态、及所谓个控制的描述。
 */

public interface PlayerCallback {

    /**
     * 获取状态
     */
    int getState();

    /**
     * PlayerControlPanel reads this flag and isMuted to decide whether to force controls visible.
     */
    boolean isFullscreen();

    boolean isMuted();

    boolean isPaused();

    void onStart();

    void onSeek(int seekSec);

}
