package com.cmcm.onews.collect;

import com.cmcm.onews.task.BackgroundTask;
import com.cmcm.onews.ui.card.LoadMoreItem;

import java.util.List;

/**
 * Loads one page of bookmarks for NewsCollectFragment: reads them from storage off the main
 * thread from the given position, turns them into cards, and puts them in the list. The page
 * from position 0 replaces what the list shows (or shows that there are no bookmarks); a later
 * page is added at the end, when the list still ends where the page starts. A page shorter than
 * a full one ends the loading.
 */
class TabPagerAdapter extends BackgroundTask<Integer, Void, List> {
    /** Bookmarks read at a time. */
    static final int PAGE_SIZE = 10;

    private final NewsCollectFragment fragment;
    private int from;

    TabPagerAdapter(NewsCollectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        if (fragment.mLoadMoreItem != null) {
            fragment.mLoadMoreItem.setLoading(true);
        }
    }

    @Override
    protected List doInBackground(Integer... params) {
        from = params != null && params.length > 0 && params[0] != null ? Math.max(0, params[0]) : 0;
        return CollectItemFactory.buildItems(fragment.queryCollectionONews(from, PAGE_SIZE));
    }

    @Override
    protected void onPostExecute(List items) {
        CollectAdapter adapter = fragment.mAdapter;
        LoadMoreItem loadMore = fragment.mLoadMoreItem;
        if (fragment.isFinish() || adapter == null || loadMore == null || fragment.getView() == null) {
            if (loadMore != null) {
                loadMore.setLoading(false);
            }
            return;
        }
        fragment.log(items);
        if (from == 0) {
            if (items.isEmpty()) {
                loadMore.setLoading(false);
                loadMore.setShown(false);
                loadMore.setHasMore(false);
                fragment.setViewVisibility(fragment.mNoArticlesLayout);
                fragment.setViewGone(fragment.mCmPullToFreshView);
                return;
            }
            fragment.setViewGone(fragment.mNoArticlesLayout);
            fragment.setViewVisibility(fragment.mCmPullToFreshView);
            adapter.setData(items);
        } else if (from == adapter.getItemCount() - 1) {
            adapter.appendData(items);
        } else {
            // the list no longer ends where this page starts: an earlier load of the same page
            // (rows bound near the end each ask for it) or a reload came first
            return;
        }
        if (items.size() < PAGE_SIZE) {
            loadMore.setHasMore(false);
            fragment.noMoreData();
        } else {
            loadMore.setHasMore(true);
            loadMore.setLoading(false);
            loadMore.setShown(true);
        }
    }
}
