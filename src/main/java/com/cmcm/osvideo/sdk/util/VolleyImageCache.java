/*
 * Maps Volley's ImageLoader cache calls onto the owner's LRU, so lookups and stores share one
 * cache keyed by Volley's string.
 */
package com.cmcm.osvideo.sdk.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class VolleyImageCache implements ImageLoader.ImageCache {

	final ImageCache owner;

	VolleyImageCache(ImageCache owner) {
		this.owner = owner;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return owner.cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		owner.cache.put(url, bitmap);
	}
}
