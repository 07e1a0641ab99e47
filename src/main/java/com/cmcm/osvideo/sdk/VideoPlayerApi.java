package com.cmcm.osvideo.sdk;

import android.view.View;

/**
 * Player contract; onResume, onPause and onDestroy are lifecycle hooks for the host to forward.
 */
public interface VideoPlayerApi {

    View getView(boolean show);

    boolean isActive();

    void onResume();

    void onPause();

    void onDestroy();

    void setAutoPlay(boolean isAutoPlay);

    void setAudioEnabled(boolean isAudioEnable);

    String getVideoId();

    String getVideoUrl();

    String getThumbnailUrl();

    String getTitle();

    void share(String tagId, String shareKey, String shareMsg, String shareUrl);

    /**
     * Same arguments as the four-argument share, plus a CompletionCallback.
     */
    void share(String tagId, String shareKey, String shareMsg, String shareUrl, CompletionCallback callback);

    void addFavorite(String tagId, String favoriteKey, String shareMsg, String shareUrl);

    void removeFavorite(String tagId, String favoriteKey, String shareMsg, String shareUrl);
}
