/*
 * Binds a NewsCard to the three-picture row. bindHeadline fills the title, source and time, and
 * each of the three image views gets one of the card's first three picture URLs. bindAction then
 * hooks up the dislike view. The views are looked up once in the constructor, and isReady needs
 * all three pictures to be ready.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

import java.util.List;

/**
 * The row of a news item with three pictures under its title, then its source and time and the
 * "not interested" button.
 */
public class ThreeIconHolder extends BaseViewHolder {
    final TextView title;
    final TextView source;
    final TextView time;
    final View imageRow;
    /**
     * The length is fixed at three and drives both the URL request and the load loop.
     */
    final AsyncImageView[] images = new AsyncImageView[3];
    final View dislike;

    public ThreeIconHolder(View row) {
        super(row);
        title = (TextView) row.findViewById(R.id.cs);
        source = (TextView) row.findViewById(R.id.onews_item_source);
        time = (TextView) row.findViewById(R.id.onews_item_time);
        imageRow = row.findViewById(R.id.cb);
        images[0] = (AsyncImageView) row.findViewById(R.id.cf);
        images[1] = (AsyncImageView) row.findViewById(R.id.onews_item_image2);
        images[2] = (AsyncImageView) row.findViewById(R.id.onews_item_image3);
        dislike = row.findViewById(R.id.onews_item_dislike);
        NewsCard.setupTitleView(title);
    }

    @Override
    public void bind(CardData item, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefresh,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(item, imgFlag, timeFlag, footFlag, fromRefresh, fromFavorite, imgOptions);
        NewsCard card = (NewsCard) item;
        card.bindHeadline(title, source, time, timeFlag);

        // With pictures off the row keeps only its text.
        CardData.setVisibility(imageRow, imgFlag ? View.VISIBLE : View.GONE);
        // Asks the card for at most images.length URLs; fewer may come back.
        List<String> urls = card.getImageUrls(images.length);
        for (int i = 0; i < images.length; i++) {
            // Slots past the URLs returned, or every slot when pictures are off, get an empty URL;
            // e.g. two URLs load images 0 and 1 and give image 2 "".
            images[i].loadImage(imgFlag && i < urls.size() ? urls.get(i) : "", imgOptions);
        }
        card.bindAction(dislike);
    }

    @Override
    public boolean isReady() {
        // All three must report ready, including slots that were given an empty URL.
        return isImageReady(images[0]) && isImageReady(images[1]) && isImageReady(images[2]);
    }
}
