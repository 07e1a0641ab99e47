/*
 * A blank row item with no data, shown through an EmptyViewHolder.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;

public class EmptyItem extends BaseItem {

    public EmptyItem() {
    }
    
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = null;
        // Both branches inflate osv_h, so this row looks the same in every layout mode.
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
            view = LayoutInflater.from(context).inflate(R.layout.osv_h, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.osv_h, parent, false);
        }
        return new EmptyViewHolder(view);
    }
}
