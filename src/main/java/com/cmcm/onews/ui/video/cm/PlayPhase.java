/*
 * Lists the three phases of a playback: start, in progress and stop.
 */
package com.cmcm.onews.ui.video.cm;

public enum PlayPhase {
    START, DOING, STOP
}
