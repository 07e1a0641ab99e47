package com.cmcm.onews.fragment;

import android.os.Message;

import com.cmcm.onews.model.ONewsChannel;

class NewsOnePageDetailFragment$16 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$16(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Stays null when the news or the subscribe header is missing, and isSubscribed is still
        // asked with that null.
        String channelId = null;
        if (!(this.fragment.mONews == null || this.fragment.mNewsOnePageHeaderSubscribe == null)) {
            // CMS headers key on the channel id; other headers key on the publisher id.
            if (this.fragment.mNewsOnePageHeaderSubscribe.isCmsAccount()) {
                channelId = this.fragment.mONews.getChannelInfo().getId();
            } else {
                channelId = this.fragment.mONews.getPublisherInfo().getId();
            }
        }
        // The field is set on the main thread, where the handler takes the result.
        Message msg = new Message();
        msg.obj = ONewsChannel.isSubscribed(channelId);
        // The result is handed to mHandler as MESSAGE_ARTICLE_ISADD, with the boolean boxed in obj.
        msg.what = NewsOnePageDetailFragment.MESSAGE_ARTICLE_ISADD;
        if (this.fragment.mHandler != null) {
            this.fragment.mHandler.sendMessage(msg);
        }
    }
}
