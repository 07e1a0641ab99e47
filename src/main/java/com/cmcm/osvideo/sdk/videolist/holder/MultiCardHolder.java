/*
 * Binds the views of a card with an author header, two preview items and a footer list. Both
 * preview items reuse one sub-layout, so their image and title are found inside first_item and
 * second_item separately.
 */
package com.cmcm.osvideo.sdk.videolist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.FollowLayout;

public class MultiCardHolder extends RecyclerView.ViewHolder {
    public AsyncImageView cover;
    public TextView title;
    public TextView author;
    public FollowLayout followLayout;

    public AsyncImageView avatar;
    public TextView avatarName;
    public AsyncImageView secondAvatar;
    public TextView secondName;

    public LinearLayout footer;

    public MultiCardHolder(View itemView) {
        super(itemView);
        // cover, title and author map to the author_avatar, author_name and author_desc ids.
        cover = (AsyncImageView) itemView.findViewById(R.id.author_avatar);
        title = (TextView) itemView.findViewById(R.id.author_name);
        author = (TextView) itemView.findViewById(R.id.author_desc);
        followLayout = (FollowLayout) itemView.findViewById(R.id.follow_layout);

        // The layout must contain first_item and second_item; if either is missing, the chained
        // findViewById throws a NullPointerException.
        avatar = (AsyncImageView) itemView.findViewById(R.id.first_item).findViewById(R.id.item_image);
        avatarName = (TextView) itemView.findViewById(R.id.first_item).findViewById(R.id.item_title);
        secondAvatar = (AsyncImageView) itemView.findViewById(R.id.second_item).findViewById(R.id.item_image);
        secondName = (TextView) itemView.findViewById(R.id.second_item).findViewById(R.id.item_title);

        footer = (LinearLayout) itemView.findViewById(R.id.item_list);
    }
}
