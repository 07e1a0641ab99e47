package com.cmcm.onews.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.onews.storage.NewsStorage;

/**
 * Going back from an article to a channel named by its opener (e.g. a push that names the
 * channel the article belongs to): the channel's own list opens in place of the home screen.
 */
public class ChannelHelper {

    /** The screen that shows one channel's list. */
    static final String CHANNEL_ACTIVITY = "com.cmcm.onews.ui.NewsSubscribeListActivty";
    static final String EXTRA_CHANNEL = ":subscribe_channel";

    /** Whether a channel of that name is known. */
    public static boolean exists(Context context, String channelName) {
        return find(channelName) != null;
    }

    public static boolean canOpenChannel(Activity activity, String channelName) {
        return activity != null && !activity.isFinishing() && exists(activity, channelName);
    }

    /** Opens the named channel's list; false when the channel is unknown. */
    public static boolean openChannel(Activity activity, String channelName, NewsItem item) {
        return open(activity, channelName);
    }

    public static boolean backToChannel(Context context, String channelName, NewsItem item) {
        return open(context, channelName);
    }

    public static boolean openBackChannel(Context context, String channelName, NewsItem item) {
        return open(context, channelName);
    }

    private static ONewsChannel find(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return null;
        }
        ONewsChannel channel = NewsStorage.getInstance().findChannelByName(channelName);
        return channel != null ? channel : NewsStorage.getInstance().findChannel(channelName);
    }

    private static boolean open(Context context, String channelName) {
        ONewsChannel channel = find(channelName);
        if (context == null || channel == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CHANNEL_ACTIVITY);
        intent.putExtra(EXTRA_CHANNEL, channel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
