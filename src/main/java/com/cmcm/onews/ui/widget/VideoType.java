package com.cmcm.onews.ui.widget;

/**
 * Where a video plays: in the YouTube player, or in the app's own player for a plain video file.
 */
public enum VideoType {
    YOUTUBE_VIDEO, NORMAL_VIDEO
}
