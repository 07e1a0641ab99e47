/*
 * Binds a video card into an image, a title and a source line, and counts as ready once the image
 * is.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;

public class SingleImageHolder extends BaseViewHolder {
    AsyncImageView image;
    TextView title, source;

    public SingleImageHolder(View row) {
        super(row);
        image = (AsyncImageView) row.findViewById(R.id.cf);
        title = (TextView) row.findViewById(R.id.cs);
        source = (TextView) row.findViewById(R.id.cm);
    }

    @Override
    public void bind(CardData card, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        // The card must be a VideoCard; a null card clears the views instead.
        VideoCard videoCard = (VideoCard) card;
        if (videoCard != null) {
            // An empty URL is passed when loadImage is false, so no image is fetched.
            image.loadImage(loadImage ? videoCard.getImageUrl() : "",
                    listener);
            title.setText(videoCard.getTitle());
            // The source line takes the news description, or empty text when there is no news
            // item.
            source.setText(videoCard.getNews() == null ? "" : videoCard.getNews().getDescription());
        } else {
            image.loadImage("", listener);
            title.setText("");
            source.setText("");
        }
    }

    @Override
    public boolean isReady() {
        // Readiness follows the single image view.
        return isImageReady(image);
    }

}
