/*
 * Toggles following for one publisher, capturing the adapter, publisher, clicked view and optional
 * feed item so the toggle can run later. The adapter's refreshing flag works as a lock: it is set
 * before the request and cleared in both response callbacks, so a second toggle is ignored while
 * one is in flight.
 */
package com.cmcm.osvideo.sdk.videolist;

import android.view.View;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.FollowResponse;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.view.FollowLayout;

class VideoListAdapter$2 implements Runnable {
    final VideoListAdapter adapter;
    final Publisher publisher;
    final View view;
    final FeedItem feedItem;

    VideoListAdapter$2(VideoListAdapter videoListAdapter, Publisher publisher, View view, FeedItem
            feedItem) {
        adapter = videoListAdapter;
        this.publisher = publisher;
        this.view = view;
        this.feedItem = feedItem;
    }

    @Override
    public void run() {
        if(!VideoSDKManager.getInstance().isHostEnabled() || adapter.refreshing) {
            return;
        }

        // The publisher must be non-null because its id is read. The new state is the opposite of
        // FollowManager's current one, and the request receives !follow, which equals the current
        // state: if currently following, follow is false and true is passed.
        adapter.refreshing = true;
        final boolean follow = FollowManager.isFollowing(publisher.getId()) ? false : true;
        FollowManager.requestFollow(VideoSDKManager.getInstance().getHostKey(), VideoSDKManager
                .getInstance().getHostToken(), !follow, publisher.getId(), new
                ResponseListener<FollowResponse>() {
                    @Override
                    public void onResponse(BaseRequest request, FollowResponse response) {
                        adapter.refreshing = false;
                        adapter.updateFollowState(publisher, follow);
                        // The view must be a FollowLayout, or this cast throws.
                        adapter.setFollowState(((FollowLayout) view), follow);
                        // The list's follow bar changes only in this one scenario: it is shown on
                        // any follow and hidden on unfollow only when no follows remain.
                        if("0x00001515".equals(adapter.scenario)) {
                            VideoListView listView = adapter.getListView();
                            if(listView != null) {
                                if(follow) {
                                    Logger.debug("VideoFollow", view.toString());
                                    listView.showFollowBar();
                                } else if(FollowManager.getFollowCount() == 0) {
                                    listView.hideFollowBar();
                                }
                            }
                        }

                        // Subscribe events are reported only for follows, not for unfollows.
                        if(follow) {
                            InfocReporter.reportSubscribe(feedItem, ScenarioIdMapper.toScenarioId
                                            (adapter.scenario, null),
                                    publisher.getId(), publisher.getName());
                        }
                    }

                    @Override
                    public void onErrorResponse(BaseRequest request, VolleyError error) {
                        // On error only the lock is released; the button and the stored follow
                        // state stay as they were.
                        adapter.refreshing = false;
                    }
                });
        // Cleared as soon as the request is sent, not when it answers; the early return above
        // leaves pendingAction in place.
        adapter.pendingAction = null;
    }
}
