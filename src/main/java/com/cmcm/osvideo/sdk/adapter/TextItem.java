/*
 * A plain text row; TextViewHolder shows the text in one TextView.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;

public class TextItem extends BaseItem {

    /**
     * Shown as is by TextViewHolder.bind.
     */
    public String text;

    public TextItem(String text) {
        this.text = text;
    }

    /**
     * STANDARD mode inflates osv_p and any other mode inflates osv_q.
     */
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = null;
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
            view = LayoutInflater.from(context).inflate(R.layout.osv_p, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.osv_q, parent, false);
        }
        return new TextViewHolder(view);
    }
}
