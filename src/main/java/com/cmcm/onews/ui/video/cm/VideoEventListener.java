/*
 * Callback for a video's finish, progress position, play, pause and error events.
 */
package com.cmcm.onews.ui.video.cm;

public interface VideoEventListener {
    void onFinish();

    void onProgress(int position);

    void onPlay();

    void onPause();

    void onError();
}
