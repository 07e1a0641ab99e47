package com.cmcm.onews.ui;

import android.content.Context;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The page of an album item (display type 0x20): its pictures, one page each, as the atlas shows
 * them. A list item carries only what the list shows, so the album always asks the server for
 * its detail (all its pictures and its counts); the pictures the item came with are shown
 * meanwhile.
 */
public class NewsAlbumActivity extends NewsSdkAltasActivity {

    /** Opens the album; nothing happens without a context or an item. */
    public static void start(Context context, NewsItem item, ONewsScenario scenario, int from) {
        startPage(context, NewsAlbumActivity.class, item, scenario, from);
    }

    @Override
    protected boolean needsDetail() {
        return true;
    }
}
