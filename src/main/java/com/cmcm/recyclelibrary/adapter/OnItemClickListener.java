/*
 * Receives clicks on wrapped rows, with the row's position in the wrapped adapter.
 */
package com.cmcm.recyclelibrary.adapter;

import android.support.v7.widget.RecyclerView;

public interface OnItemClickListener {
    public void onItemClick(RecyclerView.ViewHolder holder, int position);
}
