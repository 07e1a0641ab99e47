/*
 * Memory bitmap cache that declines one store per marked url: markPending records the url's cache
 * key, and the next putBitmap with that key removes the mark and skips caching.
 */
package com.cmcm.onews.bitmapcache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashSet;

class PendingBitmapCache extends BitmapLruCache {
    final ImageCacheManager owner;
    HashSet pendingKeys = new HashSet();

    public PendingBitmapCache(ImageCacheManager owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    void markPending(String url) {
        String key = ImageCacheManager.buildCacheKey(url, 0, 0, ImageView.ScaleType.CENTER_INSIDE);
        // A set, so marking a url twice still skips just one store.
        pendingKeys.add(key);
    }


    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (!pendingKeys.remove(url)) {
            super.putBitmap(url, bitmap);
        }
    }
}
