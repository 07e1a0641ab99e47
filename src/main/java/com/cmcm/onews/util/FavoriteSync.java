package com.cmcm.onews.util;

/**
 * Brings the screens that show bookmarks up to date after the article page saved one.
 */
public class FavoriteSync {

    public static void sync() {
        FavoriteHelper.onFavoriteAdded();
    }
}
