package com.cmcm.onews.fragment;

import android.widget.ImageView;

/**
 * Image-load listener for the push banner; it both stores the result and shows it.
 */
class NewsOnePageDetailFragment$10 implements com.android.volley.toolbox.ImageLoader.ImageListener {
    final NewsOnePageDetailFragment fragment;
    final com.android.volley.toolbox.ImageLoader.ImageCache imageCache;
    final String path;
    final ImageView pushBanner;

    NewsOnePageDetailFragment$10(NewsOnePageDetailFragment fragment, com.android.volley.toolbox.ImageLoader.ImageCache imageCache, String path, ImageView imageView) {
        this.fragment = fragment;
        this.imageCache = imageCache;
        this.path = path;
        this.pushBanner = imageView;
    }

    @Override
    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
        // Only a non-null value from the response is stored through imageCache under path and
        // then set on the banner. A null value, or an error, leaves the banner unchanged.
        if (response.getBitmap() != null) {
            this.imageCache.putBitmap(this.path, response.getBitmap());
            this.pushBanner.setImageBitmap(response.getBitmap());
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
