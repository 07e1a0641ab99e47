/*
 * A row item for a streamer card, with a name and detail string that go along with like requests.
 * createViewHolder picks the layout by mode and attaches the like listener to the new holder.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.Streamer;

public class VideoItem extends BaseItem {


    
    /**
     * May be null; VideoViewHolder then clears the like tag and skips the rest.
     */
    public Streamer card;
    /**
     * name and detail are passed unchanged to CommentLoader.likeComment together with the card's
     * channel id.
     */
    String name;
    String detail;
    
    public VideoItem(Streamer card, String name, String detail) {
        super();
        this.card = card;
        this.name = name;
        this.detail = detail;
    }
    
    /**
     * STANDARD mode uses osv_m and other modes use n; the listener learns of each like change and
     * of each rollback.
     */
    public static BaseViewHolder createViewHolder(Context context, ViewGroup parent,LikeListener listener) {
        View view = null;
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
            view = LayoutInflater.from(context).inflate(R.layout.osv_m, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.n, parent, false);
        }
        VideoViewHolder holder = new VideoViewHolder(view);
        holder.setListener(listener);           
        return holder;
    }
}
