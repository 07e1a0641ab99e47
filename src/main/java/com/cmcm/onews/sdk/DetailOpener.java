package com.cmcm.onews.sdk;

import android.content.Context;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * Opens the host's own screen for a news item of the given display type code. Returns false when
 * the host has no screen for that type, and the SDK opens its own detail page.
 */
public interface DetailOpener {
    boolean openScenario(Context context, ONewsScenario scenario, NewsItem newsItem, int from, int uiMode);
}
