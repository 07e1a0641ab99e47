package com.cmcm.osvideo.sdk.util;

import android.graphics.Bitmap;

import com.android.volley.toolbox.t;

class VolleyImageCache implements t {

	final ImageCache owner;

	VolleyImageCache(ImageCache owner) {
		this.owner = owner;
	}

	@Override
	public Bitmap a(String url) {
		// Returns null when the url is not cached.
		return owner.cache.get(url);
	}

	@Override
	public void a(String url, Bitmap bitmap) {
		// Adding an entry may evict least recently used bitmaps once the byte limit is exceeded.
		owner.cache.put(url, bitmap);
	}
}
