/*
 * Represents an ad row in the feed and picks its layout from the SDK layout mode. The static
 * viewCache maps each feed item to the ad view made for it. AdViewHolder reads and fills that
 * cache, and clearCache empties it.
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

import java.util.HashMap;

public class AdItem extends BaseItem {

    /**
     * The key into viewCache; AdViewHolder reads it directly, as a package member.
     */
    FeedItem item;
    
    public AdItem(FeedItem card) {
        super();
        this.item = card;
    }
    
    /**
     * Shared by all AdItems and holders, so an ad view outlives the row that first showed it until
     * clearCache runs.
     */
    static HashMap viewCache = new HashMap();
    

    
    /**
     * STANDARD mode inflates osv_c and every other mode inflates osv_d; both are wrapped in an
     * AdViewHolder.
     */
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = null;
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
            view = LayoutInflater.from(context).inflate(R.layout.osv_c, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.osv_d, parent, false);
        }
               
        return new AdViewHolder(view);
    }
    
    public static void clearCache() {
        viewCache.clear();
    }
}
