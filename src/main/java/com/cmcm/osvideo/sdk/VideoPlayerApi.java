package com.cmcm.osvideo.sdk;

import android.view.View;

/**
 * Player contract; resume, pause and release are lifecycle hooks for the host to forward.
 */
public interface VideoPlayerApi {

    View createView(boolean show);

    boolean isPlaying();

    void resume();

    void pause();

    void release();

    void setVisible(boolean isAutoPlay);

    void setMuted(boolean isAudioEnable);

    String getSessionId();

    String getPageId();

    String getChannelId();

    String getUserId();

    void logEvent(String tagId, String shareKey, String shareMsg, String shareUrl);

    /**
     * Same arguments as logEvent, plus a CompletionCallback.
     */
    void logEventWithCallback(String tagId, String shareKey, String shareMsg, String shareUrl, CompletionCallback callback);

    void logStat(String tagId, String favoriteKey, String shareMsg, String shareUrl);

    void logClick(String tagId, String favoriteKey, String shareMsg, String shareUrl);
}
