/*
 * Fills a video row from a UserItem's feed item: thumbnail, formatted duration, title, publisher
 * name and title colour. The layout mode, read on each bind, decides whether the click-count line
 * is shown and which placeholder image is used.
 */
package com.cmcm.osvideo.sdk.adapter;

import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.util.TimeFormatter;
import com.cmcm.osvideo.sdk.view.AsyncImageView;

public class UserViewHolder extends BaseViewHolder {
    public UserViewHolder(View itemView) {
        super(itemView);
        this.avatar = (AsyncImageView)itemView.findViewById(R.id.an);
        this.timeView = (TextView)itemView.findViewById(R.id.am);
        this.nameView = (TextView)itemView.findViewById(R.id.ao);
        this.countView = (TextView)itemView.findViewById(R.id.ap);
        this.descriptionView = (TextView)itemView.findViewById(R.id.aq);
    }

    public AsyncImageView avatar;
    public TextView timeView;
    public TextView nameView;
    public TextView countView;
    public TextView descriptionView;

    @Override
    public void bind(BaseItem baseItem) {
        if (baseItem instanceof UserItem) {
            UserItem userItem = (UserItem)baseItem;
            FeedItem card = userItem.item;
            // Only STANDARD mode writes and shows the click-count text; in other modes
            // descriptionView keeps the visibility its layout or an earlier bind gave it.
            if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                descriptionView.setText(card.getClickCountText());
                descriptionView.setVisibility(View.VISIBLE);
                this.avatar.load(card.getThumbnail(),R.drawable.m);
            } else {
                // Non-standard mode uses a different placeholder image and does not set the
                // description.
                this.avatar.load(card.getThumbnail(), R.drawable.osv_n);
            }

            // TimeFormatter turns the card's duration into the displayed text.
            timeView.setText(TimeFormatter.formatDuration(card.getDuration()));
            this.nameView.setText(card.getTitle());
            // The feed item may have no publisher; the text is cleared then.
            this.countView.setText(card.getPublisher() != null ? card.getPublisher().getName() : "");
            // Selected rows use a lighter grey title (0xff909090), and the rest use near-black
            // (0xff1e1e1e).
            if (userItem.selected) {
                nameView.setTextColor(0xff909090);
            } else {
                nameView.setTextColor(0xff1e1e1e);
            }
        }

    }
}
