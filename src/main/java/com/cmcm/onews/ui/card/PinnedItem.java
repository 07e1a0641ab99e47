/*
 * Binds a NewsCard to the row that has its picture on the right. bindHeadline fills the title,
 * source and time, and the picture is then loaded or hidden. The tag shows either the sticky label
 * or the news tag, and bindAction hooks up the dislike view. The constructor looks up each view
 * once and prepares the title through NewsCard.setupTitleView. isReady waits on the one picture.
 */
package com.cmcm.onews.ui.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.DisplayType;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;

/**
 * The row of a news item with its picture on the right: title, source and time, the picture when
 * the item has one (text items show none), and the "not interested" button. Pinned items say so.
 */
public class PinnedItem extends BaseViewHolder {
    final TextView title;
    final TextView source;
    final TextView time;
    final TextView tag;
    final View imageContainer;
    final AsyncImageView image;
    final View dislike;

    public PinnedItem(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.cs);
        source = (TextView) row.findViewById(R.id.onews_item_source);
        time = (TextView) row.findViewById(R.id.onews_item_time);
        tag = (TextView) row.findViewById(R.id.onews_item_tag);
        imageContainer = row.findViewById(R.id.cb);
        image = (AsyncImageView) row.findViewById(R.id.cf);
        dislike = row.findViewById(R.id.onews_item_dislike);
        NewsCard.setupTitleView(title);
    }

    @Override
    public void bind(CardData item, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(item, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        NewsCard card = (NewsCard) item;
        NewsItem news = card.getNews();
        card.bindHeadline(title, source, time, timeFlag);

        String url = card.getImageUrl();
        // An item counts as text when its display equals DisplayType.of(DisplayType.TEXT); with a
        // null news it is never text.
        boolean text = news != null && DisplayType.of(DisplayType.TEXT).equals(news.getDisplay());
        // The picture shows only when all three hold: pictures on, not text, and a non-empty URL;
        // e.g. a text item that has a URL still hides it.
        if (imgFlag && !text && !TextUtils.isEmpty(url)) {
            CardData.setVisibility(imageContainer, View.VISIBLE);
            image.loadImage(url, imgOptions);
        } else {
            CardData.setVisibility(imageContainer, View.GONE);
            // Both branches call loadImage, the hidden one with an empty URL, so the view is
            // always given this item's URL or none.
            image.loadImage("", imgOptions);
        }

        // Sticky wins over the news tag: the tag view is forced visible with the fixed sticky
        // text, and bindTag is not called.
        if (card.isSticky()) {
            CardData.setVisibility(tag, View.VISIBLE);
            tag.setText(R.string.onews__sticky_tag);
        } else {
            // Passes false where RegularNewsCard passes isFirst; a missing news gives a null tag
            // name and type.
            card.bindTag(tag, false, news == null ? null : news.getTagName(), news == null ? null : news.getTagType());
        }
        card.bindAction(dislike);
    }

    @Override
    public boolean isReady() {
        return isImageReady(image);
    }
}
