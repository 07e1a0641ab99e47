/*
 * A row item that holds a title, a subtitle and a feed item, and is shown through a
 * VideoItemViewHolder. Its layout mode is read once, when the class loads.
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

public class LoadingItem extends BaseItem {

    /**
     * Computed once at class initialisation, so later layout mode changes do not reach this class.
     * This differs from the other items, which check the mode on each call. VideoSDKManager must
     * be ready before this class is first used.
     */
    static boolean standardMode = VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD;
    String title;
    String subtitle;
    FeedItem item;
    Context context;
    
    /**
     * Lets the feed item be swapped after construction without changing the title or subtitle.
     */
    public void setItem(FeedItem item) {
        this.item = item;
    }

    public LoadingItem(Context context,String title, String subtitle, FeedItem item) {
        this.context = context;
        this.title = title;
        this.subtitle = subtitle;
        this.item = item;
    }


    /**
     * STANDARD mode gives osv_e and any other mode gives f; both use a VideoItemViewHolder.
     */
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View layout = null;
        if (standardMode) {
            layout = LayoutInflater.from(context).inflate(R.layout.osv_e, parent, false);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.f, parent, false);
        }
        return new VideoItemViewHolder(layout);
    }
}
