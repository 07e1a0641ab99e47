package com.cmcm.osvideo.sdk.cache;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.VolleyManager;

/**
 * Sends the SDK's requests on its Volley queue, and keeps the recommend page that a preload
 * fetched until the recommend list takes it.
 */
public class RequestDispatcher {

    static final String PRELOAD_KEY = "preload_recommend";

    /** Queues the request; nothing is sent before the SDK has an application. */
    public static void dispatch(BaseRequest request) {
        if (request == null) {
            return;
        }
        if (VideoSDKManager.getApplication() == null) {
            Logger.error("RequestDispatcher", "no application set, request dropped: " + request.getUrl());
            return;
        }
        VolleyManager.getRequestQueue(VideoSDKManager.getApplication()).add(request);
    }

    /**
     * Fetches the first recommend page ahead of time, so that the recommend list can show it as
     * soon as it is created.
     */
    public static void preloadRecommend() {
        VideoRequest request = RequestFactory.createRecommendRequest(RequestType.TYPE_PRELOAD, "",
                VideoListFragment.SCENARIO_RECOMMEND);
        request.cacheKey = PRELOAD_KEY;
        dispatch(request);
    }

    /**
     * Hands the preloaded recommend page over once: later calls get null until the next preload.
     */
    public static FeedPage getPreloadedPage() {
        Object page = ResponseCache.getInstance().get(PRELOAD_KEY);
        if (page != null) {
            ResponseCache.getInstance().remove(PRELOAD_KEY);
        }
        return page instanceof FeedPage && !((FeedPage) page).getItems().isEmpty() ? (FeedPage) page : null;
    }
}
