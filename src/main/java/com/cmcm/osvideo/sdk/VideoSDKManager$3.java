/*
 * CompletionCallback that holds the manager, tag id, share key, feed item and share URL passed to
 * its constructor, in that order.
 */
package com.cmcm.osvideo.sdk;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;

class VideoSDKManager$3 implements CompletionCallback {
    final VideoSDKManager manager;
    final String tagId;
    final String shareKey;
    final FeedItem feedItem;
    final String shareUrl;

    VideoSDKManager$3(VideoSDKManager manager, String str, String str2, FeedItem item, String str4) {
        this.manager = manager;
        this.tagId = str;
        this.shareKey = str2;
        this.feedItem = item;
        this.shareUrl = str4;
    }
}
