package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.util.TextFormatter;

/**
 * The row of a video that plays in place: its cover with the play button and length, then title,
 * source and the "not interested" button. A tap on the play button hands the card to the list's
 * play handler.
 */
public class VideoHolder extends VideoCallback implements View.OnClickListener {
    final TextView title;
    final TextView source;
    final TextView duration;
    final AsyncImageView cover;
    final View dislike;

    private ContentItem item;

    public VideoHolder(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.cs);
        source = (TextView) row.findViewById(R.id.onews_item_source);
        duration = (TextView) row.findViewById(R.id.onews_item_duration);
        cover = (AsyncImageView) row.findViewById(R.id.cf);
        dislike = row.findViewById(R.id.onews_item_dislike);
        NewsCard.setupTitleView(title);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        item = (ContentItem) card;
        NewsItem news = item.getNews();
        title.setText(item.getTitle());
        title.setTextColor(news != null && news.isRead() ? 0x80212121 : 0xFF1E1E1E);
        source.setText(item.getSourceName());
        cover.loadImage(imgFlag ? item.getImageUrl() : "", imgOptions);

        long seconds = item instanceof VideoStoryItem ? ((VideoStoryItem) item).getDuration() : 0;
        if (seconds > 0) {
            CardData.setVisibility(duration, View.VISIBLE);
            duration.setText(TextFormatter.formatDuration(seconds));
        } else {
            CardData.setVisibility(duration, View.GONE);
        }

        // The play button hides only while this card's video plays in the row.
        boolean playing = VideoPlayController.getInstance().isCurrentItem(item);
        CardData.setVisibility(playOverlay, playing ? View.INVISIBLE : View.VISIBLE);
        CardData.setVisibility(coverImage, View.VISIBLE);
        playOverlay.setOnClickListener(this);
        item.bindAction(dislike);
    }

    @Override
    public void onClick(View v) {
        if (item != null && item.clickHandler != null) {
            item.clickHandler.onVideoPlay(item, this);
        }
    }

    @Override
    public boolean isReady() {
        return isImageReady(cover);
    }
}
