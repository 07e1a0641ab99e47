package com.cmcm.osvideo.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.R;

import java.io.Serializable;

/**
 * One row of the detail page's list. Each kind builds its own holder (createViewHolder of the
 * subclass) and its holder binds it.
 */
public abstract class BaseItem implements Serializable {

    /** The holder of this row's kind. */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        if (this instanceof FollowItem) {
            return FollowItem.createViewHolder(context, parent);
        } else if (this instanceof LoadingItem) {
            return LoadingItem.createViewHolder(context, parent);
        } else if (this instanceof VideoItem) {
            return VideoItem.createViewHolder(context, parent, null);
        } else if (this instanceof TextItem) {
            return TextItem.createViewHolder(context, parent);
        } else if (this instanceof UserItem) {
            return UserItem.createViewHolder(context, parent);
        } else if (this instanceof AdItem) {
            return AdItem.createViewHolder(context, parent);
        }
        return EmptyItem.createViewHolder(context, parent);
    }

    /**
     * Binds this item; a comment row also gets the listener of its likes. The row keeps its
     * position as a tag (R.id.aC) for the watched and exposure reports.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, LikeListener listener) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).setListener(listener);
        }
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(this);
        }
        holder.itemView.setTag(R.id.aC, position);
    }
}
