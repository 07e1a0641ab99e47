package com.cmcm.onews.sdk;

/**
 * Listener type a detail page may hold for updates of its news item.
 */
public interface NewsUpdateListener {
}
