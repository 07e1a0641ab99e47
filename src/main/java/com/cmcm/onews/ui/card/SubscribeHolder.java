/*
 * Binds a ChannelItem to a channel row and handles the follow button itself. bind keeps the item
 * in a field, fills the icon, name and description (empty when the channel is missing), and shows
 * the state from ONewsChannel.isSubscribed. onClick reads the same field, flips the subscription
 * through ONewsChannel and updates the button. A click does nothing until bind has run.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.sdk.R;

/**
 * The row of a channel: its icon, name and description, and a button to follow or unfollow it.
 */
public class SubscribeHolder extends BaseViewHolder implements View.OnClickListener {
    final AsyncImageView icon;
    final TextView name;
    final TextView description;
    final TextView follow;
    /**
     * Set by bind and read by onClick; null until the first bind.
     */
    private ChannelItem item;

    public SubscribeHolder(View row) {
        super(row);
        icon = (AsyncImageView) row.findViewById(R.id.cf);
        name = (TextView) row.findViewById(R.id.cs);
        description = (TextView) row.findViewById(R.id.onews_item_source);
        follow = (TextView) row.findViewById(R.id.onews_item_follow);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        item = (ChannelItem) card;
        ONewsChannel channel = item.getChannel();
        // The icon gets an empty URL when pictures are off or the channel is missing.
        icon.loadImage(imgFlag && channel != null ? channel.getIcon() : "", imgOptions);
        name.setText(channel == null ? "" : channel.getName());
        // The description view shows the channel's title.
        description.setText(channel == null ? "" : channel.getTitle());
        showFollowState(channel != null && ONewsChannel.isSubscribed(channel));
        follow.setOnClickListener(this);
    }

    /**
     * The selected state and the text change together: followed gives a selected button with the
     * following text, otherwise an unselected one with the follow text.
     */
    private void showFollowState(boolean followed) {
        follow.setSelected(followed);
        follow.setText(follow.getContext().getString(followed ? R.string.onews__following : R.string.onews__follow));
    }

    /** The follow button: follows the channel, or unfollows it when it is followed. */
    @Override
    public void onClick(View v) {
        // The channel is read at click time, so after the row is rebound a click acts on the new
        // item.
        ONewsChannel channel = item == null ? null : item.getChannel();
        if (channel == null) {
            return;
        }
        // The button is updated from the branch taken, not by asking isSubscribed again after the
        // call.
        if (ONewsChannel.isSubscribed(channel)) {
            ONewsChannel.unsubscribe(channel);
            showFollowState(false);
        } else {
            ONewsChannel.subscribe(channel);
            showFollowState(true);
        }
    }
}
