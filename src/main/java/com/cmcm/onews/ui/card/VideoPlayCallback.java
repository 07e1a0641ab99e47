package com.cmcm.onews.ui.card;

/**
 * What a list does when the play button of one of its video cards is tapped.
 */
public interface VideoPlayCallback {

    /** Whether the list is the video tab, whose plays are reported as such. */
    boolean isVideoTab();

    /** Plays the card's content in the holder that shows it. */
    void onVideoPlay(ContentItem item, VideoCallback holder);
}
