/*
 * Wraps a load-more row's item view in a plain RecyclerView holder, adding no behaviour.
 */
package com.cmcm.recyclelibrary.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
