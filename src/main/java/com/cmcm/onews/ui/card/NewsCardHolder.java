/*
 * Fills a live-blog entry row from a NewsCardItem. VideoCallback binds the shared parts first,
 * then this class sets the time, the text and the picture. The container and the play overlay are
 * shown only when there is a picture or a video. isReady reports the row ready once its one
 * picture is, through isImageReady.
 */
package com.cmcm.onews.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;

/**
 * An entry of a live blog: when it was posted, its text, and its picture or video cover with the
 * play button when it has a video.
 */
public class NewsCardHolder extends VideoCallback {
    final TextView time;
    final TextView text;
    final AsyncImageView image;

    public NewsCardHolder(View row) {
        super(row);
        time = (TextView) row.findViewById(R.id.onews_item_time);
        text = (TextView) row.findViewById(R.id.cs);
        image = (AsyncImageView) row.findViewById(R.id.cf);
    }

    @Override
    public void bind(CardData card, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(card, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        NewsCardItem item = (NewsCardItem) card;
        NewsItem news = item.getNews();
        // A missing news item passes 0 as the publish time.
        item.bindTime(time, true, null, news == null ? 0 : news.getPublishTime());
        CharSequence title = item.getTitle();
        // Falls back to the news summary when the title is empty; if the news is also missing, the
        // empty title is shown as it is.
        text.setText(TextUtils.isEmpty(title) && news != null ? news.getSummary() : title);
        String url = item.getImageUrl();
        // A picture needs both pictures switched on and a non-empty URL.
        boolean picture = imgFlag && !TextUtils.isEmpty(url);
        // A video keeps the container visible even with no picture; e.g. imgFlag false on an entry
        // with a video still shows it.
        CardData.setVisibility(videoContainer, picture || item.hasVideo() ? View.VISIBLE : View.GONE);
        // Called on every bind, with an empty URL when no picture is shown, so the view is always
        // given this item's URL or none.
        image.loadImage(picture ? url : "", imgOptions);
        CardData.setVisibility(playOverlay, item.hasVideo() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isReady() {
        return isImageReady(image);
    }
}
