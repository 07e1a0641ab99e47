/*
 * Binds each publisher in the owning TopFollowView's follower list to a row that shows its avatar
 * and a badge. The adapter reads that list on every bind and count, so a list replaced by the
 * owner shows up after notifyDataSetChanged. Tapping an avatar syncs the publisher through
 * FollowManager and hides the row's badge. It then opens a PublisherVideoFragment through
 * VideoSDKManager with the publisher's id, name, icon URL and loaded bitmap, and reports the
 * 1-based position.
 */
package com.cmcm.osvideo.sdk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.fragments.PublisherVideoFragment;
import com.cmcm.osvideo.sdk.util.ClickGuard;

class FollowAdapter extends RecyclerView.Adapter<FollowViewHolder> {

    final TopFollowView owner;

    FollowAdapter(TopFollowView owner) {
        this.owner = owner;
    }

    @Override
    public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.x, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FollowViewHolder holder, int position) {
        // The list is raw, so each element is cast to Publisher; positionText is 1-based, so the
        // row at position 0 reports as "1".
        final Publisher publisher = (Publisher) owner.followers.get(position);
        final String positionText = "" + (position + 1);
        holder.avatarView.load(publisher.getIcon(), R.drawable.osv_y);
        // Tagging the avatar with its publisher lets openPublisherPage recover the publisher from
        // the row view alone.
        holder.avatarView.setTag(R.id.aM, publisher);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }

                FollowManager.syncTopFollow(publisher);
                holder.followBadge.setVisibility(View.GONE);

                // The avatar's parent is the row view, which openPublisherPage searches for the
                // tagged avatar.
                openPublisherPage((View) v.getParent());

                UserBehaviorManager.report(false, "videogb_follower_click",
                        "position", positionText,
                        "name", publisher.getId());
            }
        });

        // Both branches set visibility because a recycled holder keeps the previous row's badge
        // state.
        if (publisher.isFlagged()) {
            holder.followBadge.setVisibility(View.VISIBLE);
        } else {
            holder.followBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return owner.followers.size();
    }

    private void openPublisherPage(View parent) {
        AsyncImageView avatarView = (AsyncImageView)
                parent.findViewById(R.id.aM);
        // The publisher comes from the tag set in onBindViewHolder, not from the position, so it
        // matches whatever row this avatar was last bound to.
        Publisher p = (Publisher) avatarView.getTag(R.id.aM);
        String publisherId = p.getId();
        PublisherVideoFragment f = new PublisherVideoFragment();
        Bundle args = new Bundle();
        args.putString("publisher_id", p.getId());
        args.putString("publisher_name", p.getName());
        args.putString("publisher_avatar_url", p.getIcon());
        // The loaded bitmap is added only when a drawable is present, and the cast expects that
        // drawable to be a BitmapDrawable.
        if (avatarView.getDrawable() != null) {
            Bitmap avatar = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
            args.putParcelable("publisher_avatar", avatar);
        }
        f.setArguments(args);
        VideoSDKManager.getInstance().addFragment(f, publisherId);
    }

}
