/*
 * A row item for a feed video, with a selection flag. The holder shows the thumbnail, duration,
 * title and publisher, and greys the title when selected.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;

public class UserItem extends BaseItem {

    FeedItem item;
    /**
     * UserViewHolder reads this at bind time, so a change takes effect only after the row is
     * rebound.
     */
    boolean selected;
    public FeedItem getItem() {
        return item;
    }

    public UserItem(FeedItem item) {
        this.item = item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the concrete UserViewHolder type, unlike the other items; STANDARD mode inflates i
     * and other modes inflate j.
     */
    public static UserViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = null;
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
            view = LayoutInflater.from(context).inflate(R.layout.i, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.j, parent, false);
        }
        return new UserViewHolder(view);
    }

}
