/*
 * Binds a gallery card into an image, a title, a fixed badge and a source line; isReady depends on
 * the image alone.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

public class GalleryHolder extends BaseViewHolder {
    AsyncImageView image;
    TextView title, badge, source;

    public GalleryHolder(View row) {
        super(row);
        image = (AsyncImageView) row.findViewById(R.id.cf);
        title = (TextView) row.findViewById(R.id.cs);
        badge = (TextView) row.findViewById(R.id.cg);
        source = (TextView) row.findViewById(R.id.cm);
        // Title styling is applied once, by NewsCard.setupTitleView, when the holder is created.
        NewsCard.setupTitleView(title);
    }

    @Override
    public void bind(CardData card, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        GalleryCard galleryCard = (GalleryCard) card;
        // The badge text, white colour and background are set on every bind, whatever the card.
        badge.setText(R.string.au);
        badge.setTextColor(0xffffffff);
        badge.setBackgroundResource(R.drawable.n);
        // A null card clears the image and texts, so a recycled row shows no content from its
        // previous card.
        if (galleryCard != null) {
            image.loadImage(loadImage ? galleryCard.getImageUrl() : "",
                    listener);
            title.setText(galleryCard.getTitle());
            // The source line shows the news description, or empty text when the card has no news
            // item.
            source.setText(galleryCard.getNews() == null ? "" : galleryCard.getNews().getDescription());
        } else {
            image.loadImage("", listener);
            title.setText("");
            source.setText("");
        }
    }

    @Override
    public boolean isReady() {
        return isImageReady(image);
    }
}
