/*
 * Names the two screen modes a video view can take: expanded or shrunk.
 */
package com.cmcm.onews.ui.video.cm;

public enum ScreenMode {
    EXPAND, SHRINK
}
