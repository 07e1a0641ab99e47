/*
 * Builds bookmark rows from a news item's content id and content type. The static helpers fill the
 * fields and send the row in one chain, and report only forwards to reportFavorite.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.model.NewsItem;

/**
 * Bookmarks: action 1 when an article was bookmarked, 2 when the bookmark was removed.
 */
public class FavoriteReporter extends NewsReport {
    public FavoriteReporter() {
        super("newsrepublicus_favorite");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "favorite";
    }

    @Override
    public void reset() {
        // Empty strings and action 0 stand for unset, since 0 is neither the add nor the remove
        // code.
        setContentId("");
        setContentType("");
        setAction(0);
    }

    public FavoriteReporter setContentId(String contentId) {
        set("contentid", contentId);
        return this;
    }

    public FavoriteReporter setContentType(String contentType) {
        set("ctype", contentType);
        return this;
    }

    public FavoriteReporter setAction(int action) {
        set("action", action);
        return this;
    }

    public static void reportFavorite(boolean added, NewsItem newsItem) {
        // A null item sends nothing, so no row with empty ids is reported.
        if (newsItem != null) {
            new FavoriteReporter().setContentId(newsItem.getContentId()).setContentType(newsItem.getContentType())
                    .setAction(added ? 1 : 2).report();
        }
    }

    public static void report(boolean added, NewsItem newsItem) {
        reportFavorite(added, newsItem);
    }
}
