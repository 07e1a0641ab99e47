/*
 * Adds one big picture to what RedditViewHolder binds. super.bind fills the rest of the row, then
 * the picture is shown and loaded only when pictures are on and the URL is not empty. isReady
 * waits on that picture.
 */
package com.cmcm.onews.ui.card;

import android.view.View;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.sdk.R;

/**
 * A reddit post with its votes (as RedditViewHolder) and a big picture under its text.
 */
public class RedditBigIconHolder extends RedditViewHolder {
    final AsyncImageView image;

    public RedditBigIconHolder(View view) {
        super(view);
        image = (AsyncImageView) view.findViewById(R.id.cf);
    }

    @Override
    public void bind(CardData item, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefush,
                     boolean fromFavorite, RequestListener imgOptions) {
        super.bind(item, imgFlag, timeFlag, footFlag, fromRefush, fromFavorite, imgOptions);
        String url = ((NewsCard) item).getImageUrl();
        // Relies on getImageUrl returning non-null here, since length() is called on it directly.
        CardData.setVisibility(image, imgFlag && url.length() > 0 ? View.VISIBLE : View.GONE);
        // With pictures on but an empty URL, the view is hidden yet still given the empty URL.
        image.loadImage(imgFlag ? url : "", imgOptions);
    }

    @Override
    public boolean isReady() {
        return isImageReady(image);
    }
}
