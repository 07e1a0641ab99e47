/*
 * Tracks the current and previous panel mode, both starting as SMALL_PANEL. setMode moves the
 * current mode into previous, and swapModes exchanges the two. For example, after
 * setMode(FULL_SCREEN), a swap returns current to SMALL_PANEL.
 */
package com.cmcm.osvideo.sdk.player.control;

public class PanelModeState {

    public PanelMode getCurrentMode() {
        return currentMode;
    }

    public PanelMode getPreviousMode() {
        return previousMode;
    }

    public void setMode(PanelMode mode) {
        previousMode = currentMode;
        currentMode = mode;
    }

    public void swapModes() {
        PanelMode tmp = previousMode;
        previousMode = currentMode;
        currentMode = tmp;
    }

    public PanelMode currentMode;
    public PanelMode previousMode;

    public PanelModeState() {
        currentMode = PanelMode.SMALL_PANEL;
        previousMode = PanelMode.SMALL_PANEL;
    }

}
