/*
 * Enumerates the video modes: three named sources plus an unrestricted default.
 */
package com.cmcm.onews.ui;

public enum VideoMode {
    VIDEO_DEFAULT, // 不限定来源
    VIDEO_VIDEO_ME,
    VIDEO_LIVE_ME,
    REDDIT
}
