/*
 * Callback for playback start and stop, and for phase changes with a position.
 */
package com.cmcm.onews.ui.video.cm;

public interface PlayStateListener {

    void onStart();
    void onStateChanged(PlayPhase playPhase, int position);
    void onStop();
}
