package com.cmcm.onews.util;

import com.cmcm.onews.event.EventAddBookmark;
import com.cmcm.onews.event.NewsEventBus;

/**
 * Tells the open screens that a bookmark was added, so the bookmark list and its count reload.
 */
public class FavoriteHelper {

    public static void onFavoriteAdded() {
        NewsEventBus.getInstance().add(new EventAddBookmark(true));
    }
}
