/*
 * Receives long clicks on wrapped rows, with the wrapped position; its return value becomes the
 * long-click result.
 */
package com.cmcm.recyclelibrary.adapter;

import android.support.v7.widget.RecyclerView;

public interface OnItemLongClickListener {
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
}
