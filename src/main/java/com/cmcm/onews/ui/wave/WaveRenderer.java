package com.cmcm.onews.ui.wave;

/**
 * What a playing card draws over its root (NewsItemRootLayout) while its video plays. The root
 * releases it when the card leaves the window.
 */
public interface WaveRenderer {
    void release();
}
