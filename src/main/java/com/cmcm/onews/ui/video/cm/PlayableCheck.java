package com.cmcm.onews.ui.video.cm;

/**
 * Lets a card say whether its video can be played.
 */
public interface PlayableCheck {

    /**
     * is the video playable
     * @return  boolean
     */
    boolean isPlayable();
}
