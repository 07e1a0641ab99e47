/*
 * Base for the adapter's RecyclerView holders; each subclass fills its views from a BaseItem in
 * bind.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder{
    
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
    
    public abstract void bind(BaseItem baseItem);
}
