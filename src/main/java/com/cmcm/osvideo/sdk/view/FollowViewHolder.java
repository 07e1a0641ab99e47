/*
 * Holds one follower row's avatar and badge views, looked up once per inflated row so
 * FollowAdapter can rebind them without searching the row again.
 */
package com.cmcm.osvideo.sdk.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.osvideo.sdk.R;

class FollowViewHolder extends RecyclerView.ViewHolder {

    AsyncImageView avatarView;
    ImageView followBadge;

    public FollowViewHolder(View itemView) {
        super(itemView);
        avatarView = (AsyncImageView) itemView.findViewById(R.id.aM);
        followBadge = (ImageView) itemView.findViewById(R.id.aQ);
    }
}
