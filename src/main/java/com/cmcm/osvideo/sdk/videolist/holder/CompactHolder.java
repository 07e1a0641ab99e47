/*
 * Holds the views of one compact list row, looked up once by id when the holder is built so
 * binding code can set them directly. The follow control is hidden at construction whenever the
 * layout contains it, yet it is still kept in followLayout so callers can show it again.
 */
package com.cmcm.osvideo.sdk.videolist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.FollowLayout;

public class CompactHolder extends RecyclerView.ViewHolder {
    public AsyncImageView cover;
    public TextView title;
    public TextView author;

    public AsyncImageView avatar;
    public RelativeLayout overlay;
    public View divider;
    public FollowLayout followLayout;

    public TextView stat1;
    public TextView stat2;
    public TextView stat3;
    public TextView stat4;
    public TextView stat5;

    public CompactHolder(View itemView) {
        super(itemView);

        // Uses the same id as the followLayout field below; a layout without it leaves that field
        // null instead of failing here.
        View followLayout = itemView.findViewById(R.id.follow_layout);
        if (followLayout != null) {
            followLayout.setVisibility(View.GONE);
        }

        cover = (AsyncImageView) itemView.findViewById(R.id.video_cover);
        title = (TextView) itemView.findViewById(R.id.item_title);
        author = (TextView) itemView.findViewById(R.id.author_name);
        avatar = (AsyncImageView) itemView.findViewById(R.id.author_avatar);
        overlay = (RelativeLayout) itemView.findViewById(R.id.overlay);
        divider = itemView.findViewById(R.id.divider);
        this.followLayout = (FollowLayout) itemView.findViewById(R.id.follow_layout);

        stat1 = (TextView) itemView.findViewById(R.id.stat_1);
        stat2 = (TextView) itemView.findViewById(R.id.stat_2);
        stat3 = (TextView) itemView.findViewById(R.id.stat_3);
        // stat4 is bound to the video_like id, not to a stat_ id like the other four.
        stat4 = (TextView) itemView.findViewById(R.id.video_like);
        stat5 = (TextView) itemView.findViewById(R.id.stat_5);
    }
}
