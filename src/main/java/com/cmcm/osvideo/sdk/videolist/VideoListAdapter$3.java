/*
 * Writes a list of items into ResponseCache under the given key, creating the cached object on a
 * miss: an ArticleListResponse for one scenario, and a FeedPage otherwise.
 */
package com.cmcm.osvideo.sdk.videolist;

import com.cmcm.osvideo.sdk.cache.ResponseCache;
import com.cmcm.osvideo.sdk.cache.model.ArticleListResponse;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;

import java.util.ArrayList;

class VideoListAdapter$3 implements Runnable {
    final VideoListAdapter adapter;
    final String key;
    final ArrayList items;

    VideoListAdapter$3(VideoListAdapter videoListAdapter, String str, ArrayList arrayList) {
        adapter = videoListAdapter;
        key = str;
        items = arrayList;
    }

    @Override
    public void run() {
        Object cached = ResponseCache.getInstance().get(key);
        if(cached == null) {
            if("0x003d0401".equals(adapter.scenario)) {
                cached = new ArticleListResponse();
            } else {
                cached = new FeedPage();
            }
        }

        // An ArticleListResponse has its articles replaced, while a FeedPage merges the items in;
        // a cached object of any other type is stored back unchanged.
        if(cached instanceof ArticleListResponse) {
            ((ArticleListResponse) cached).setArticles(items);
        } else if(cached instanceof FeedPage) {
            ((FeedPage) cached).mergeItems(items);
        }

        ResponseCache.getInstance().put(key, cached);
    }
}
