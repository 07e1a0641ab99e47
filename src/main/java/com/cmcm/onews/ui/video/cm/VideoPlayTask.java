/*
 * Deferred play request posted by VideoPlayController.schedulePlay. It holds the latest item and
 * host fragment. When run, it stops the current video, installs the new item and host on the
 * controller, and starts playback.
 */
package com.cmcm.onews.ui.video.cm;

import android.support.v4.app.Fragment;

import com.cmcm.onews.ui.card.ContentItem;
import com.cmcm.onews.ui.card.VideoCallback;

public class VideoPlayTask implements Runnable {
    final VideoPlayController owner;

    ContentItem newsItem;
    Fragment fragment;

    public VideoPlayTask(VideoPlayController playController) {
        this.owner = playController;
    }

    public void bind(ContentItem newsItem, Fragment fragment) {
        this.newsItem = newsItem;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Scenario 8 is sent only for cards at adapter positions 0 or 1.
        if (newsItem != null && newsItem.holder != null && newsItem.holder.getPosition() <= 1 && newsItem.holder.getPosition() >= 0) {
            owner.notifyScenario(8);
        }
        owner.releaseVideo();

        owner.currentItem = newsItem;
        owner.hostFragment = fragment;
        owner.playVideo((VideoCallback) owner.currentItem.holder);
    }
}
