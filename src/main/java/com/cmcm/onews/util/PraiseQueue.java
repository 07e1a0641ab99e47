package com.cmcm.onews.util;

import com.cmcm.onews.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The vote actions of a detail page in the order they were made, each with its article, until
 * the page reports them.
 */
public class PraiseQueue {
    private final List<NewsItem> newsList = new ArrayList<NewsItem>();
    private final List<PraiseAction> actions = new ArrayList<PraiseAction>();

    public synchronized void add(NewsItem news, PraiseAction action) {
        newsList.add(news);
        actions.add(action);
    }

    /** The articles, oldest first (a copy). */
    public synchronized List<NewsItem> getNewsList() {
        return new ArrayList<NewsItem>(newsList);
    }

    /** The actions, oldest first, at the same positions as getNewsList (a copy). */
    public synchronized List<PraiseAction> getActions() {
        return new ArrayList<PraiseAction>(actions);
    }

    public synchronized void clear() {
        newsList.clear();
        actions.clear();
    }
}
