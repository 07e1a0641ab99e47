/*
 * Handles clicks on video list item views by dispatching on the clicked view's id to the owning
 * VideoListAdapter: sharing, opening the detail page, following, liking or opening a publisher.
 * Clicks are dropped while the adapter is disabled, when ClickGuard flags a fast repeat, or on the
 * ignored view. Each action reads its data back from a view tag keyed by the same id, so the
 * binding code must have set those tags.
 */
package com.cmcm.osvideo.sdk.videolist;

import android.view.View;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.util.ClickGuard;

class VideoListAdapter$1 implements View.OnClickListener {
    final VideoListAdapter adapter;

    VideoListAdapter$1(VideoListAdapter videoListAdapter) {
        adapter = videoListAdapter;
    }

    @Override
    public void onClick(View view) {
        FeedItem feedItem;
        if(!adapter.enabled) {
            return;
        }

        if(ClickGuard.isFastClick() || view.getId() == R.id.ignored_click_view) {
            return;
        }

        // Publisher avatar and container clicks skip this block and are handled at the end. Every
        // other id returns after its branch, and an id not matched below does nothing.
        if(view.getId() != R.id.publisher_avatar && view.getId() != R.id.publisher_container) {
            if(view.getId() == R.id.share_button) {
                FeedItem sharedItem = (FeedItem) view.getTag(R.id.share_button);
                // In the STANDARD layout the video is shared with the "facebook" channel; in other
                // layouts it is shared with "custom_dialog".
                if(VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                    VideoSDKManager.getInstance().shareVideo(adapter.context, adapter.scenario,
                            adapter.nextCursor, sharedItem, null, "facebook");
                } else {
                    VideoSDKManager.getInstance().shareVideo(adapter.context, adapter.scenario,
                            adapter.nextCursor, sharedItem, null, "custom_dialog");
                }
            } else if(view.getId() == R.id.detail_button) {
                adapter.openDetailPage(view, "2");
            } else if(view.getId() == R.id.follow_button) {
                Object tag = view.getTag(R.id.follow_button);
                Publisher publisher;
                // The follow tag can hold a FeedItem, whose publisher is used, or a bare Publisher
                // with no feed item. Any other tag passes nulls for both to requireLoginThen.
                if(tag instanceof FeedItem) {
                    feedItem = (FeedItem) view.getTag(R.id.follow_button);
                    publisher = feedItem.getPublisher();
                } else if(tag instanceof Publisher) {
                    feedItem = null;
                    publisher = (Publisher) view.getTag(R.id.follow_button);
                } else {
                    publisher = null;
                    feedItem = null;
                }

                adapter.requireLoginThen(view, feedItem, publisher);
            } else if(view.getId() != R.id.video_title && view.getId() != R.id.video_thumbnail && view.getId() != R.id.video_description) {
                if(view.getId() == R.id.like_button) {
                    adapter.toggleLike(view);
                }
            } else {
                adapter.openDetailPage(view, "1");
            }

            return;
        }

        // In layouts other than STANDARD, publisher clicks open the detail page instead of the
        // publisher.
        if(VideoSDKManager.getInstance().getLayoutMode() != LayoutMode.STANDARD) {
            adapter.openDetailPage(view, "2");
        } else {
            // Walks up from the avatar to the container so that both ids read the same tag, which
            // may be a FeedItem, a Publisher, or neither (giving a null publisher).
            View publisherView = adapter.findViewByIdUpward(view, R.id.publisher_container);
            Object tag = publisherView.getTag(R.id.publisher_container);
            Publisher publisher = tag instanceof FeedItem ? ((FeedItem) tag).getPublisher() : (tag instanceof Publisher
                    ? ((Publisher) tag) : null);
            adapter.openPublisher(adapter.context, view, publisher);
        }
    }
}
