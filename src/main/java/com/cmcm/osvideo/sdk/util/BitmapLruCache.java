/*
 * An LruCache of bitmaps whose entries are weighed in bytes, so maxSize caps total pixel memory
 * rather than the entry count.
 */
package com.cmcm.osvideo.sdk.util;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

	final ImageCache owner;

	BitmapLruCache(ImageCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return bitmapSize(key, value);
	}

	protected int bitmapSize(String url, Bitmap value) {
		// Row bytes times height gives the weight: 100 rows of 400 bytes weigh 40000; a null
		// bitmap weighs 0.
		return (value == null) ? 0 : value.getRowBytes() * value.getHeight();
	}
}
