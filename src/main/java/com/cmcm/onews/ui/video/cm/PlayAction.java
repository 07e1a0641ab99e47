/*
 * Enumerates the two playback actions: play and pause.
 */
package com.cmcm.onews.ui.video.cm;

public enum PlayAction {
    PLAY,PAUSE
}
