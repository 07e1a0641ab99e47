package com.cmcm.onews.sdk;

import android.content.Context;
import android.content.Intent;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * Builds the host's intent for a news item, or returns null when the SDK's own page should open.
 */
public interface IntentFactory {
    Intent buildIntent(Context context, ONewsScenario scenario, NewsItem newsItem, int from);
}
