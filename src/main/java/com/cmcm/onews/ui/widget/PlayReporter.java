package com.cmcm.onews.ui.widget;

/**
 * Hears a video start playing, and how far it got when it stops or pauses: the length of the
 * video and the percent played.
 */
public interface PlayReporter {

    void reportPlaying();

    void reportProgress(int allTime, int percent);
}
