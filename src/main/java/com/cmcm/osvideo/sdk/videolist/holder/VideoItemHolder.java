/*
 * Caches the cover, text lines, badge and count views of a video list item by id, so binding a
 * recycled row needs no further lookups. Any id missing from the inflated layout leaves its field
 * null, and callers must check before use.
 */
package com.cmcm.osvideo.sdk.videolist.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.view.AsyncImageView;

public class VideoItemHolder extends RecyclerView.ViewHolder {
    public AsyncImageView cover;
    public TextView title;
    public TextView subtitle;
    public  TextView footer;
    public TextView badge;
    public TextView count;

    public VideoItemHolder(View itemView) {
        super(itemView);
        cover = (AsyncImageView) itemView.findViewById(R.id.video_cover);
        title = (TextView) itemView.findViewById(R.id.video_title);
        subtitle = (TextView) itemView.findViewById(R.id.video_subtitle);
        footer = (TextView) itemView.findViewById(R.id.video_footer);
        badge = (TextView) itemView.findViewById(R.id.video_badge);
        count = (TextView) itemView.findViewById(R.id.video_count);
    }
}
