/*
 * A row item for a publisher with a follow button. It pairs the publisher with the feed item it
 * came from. FollowViewHolder shows the publisher and reports subscriptions with the feed item.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Publisher;

public class FollowItem extends BaseItem {

    
    Publisher author;
    FeedItem data;
    
    public FollowItem(Publisher author, FeedItem item) {
        this.author = author;
        this.data = item;
    }
    
    /**
     * Takes the publisher from the item itself, so author and data always match; item must be
     * non-null.
     */
    public void setData(FeedItem item) {
        this.author = item.getPublisher();
        data = item;
    }
    
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.osv_o, parent, false);
        return new FollowViewHolder(view);
    }
}
