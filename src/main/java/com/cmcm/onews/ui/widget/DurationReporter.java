package com.cmcm.onews.ui.widget;

/**
 * Hears how long a video was played, in milliseconds, when its playback stops.
 */
public interface DurationReporter {

    void reportDuration(int duration);
}
