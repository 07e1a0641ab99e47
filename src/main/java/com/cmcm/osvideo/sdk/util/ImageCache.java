/*
 * A process-wide singleton that pairs a 10 MiB byte-weighed bitmap LRU with a Volley ImageLoader.
 * The loader reads and fills that same LRU through a VolleyImageCache adapter.
 */
package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

	private static ImageCache instance = null;
	private com.android.volley.toolbox.ImageLoader imageLoader = null;
	LruCache<String, Bitmap> cache = null;

	private ImageCache(Context context) {

		cache = new BitmapLruCache(this, 10485760);
		imageLoader = new com.android.volley.toolbox.ImageLoader(VolleyManager.getRequestQueue(context.getApplicationContext()), new VolleyImageCache(this));
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	public com.android.volley.toolbox.ImageLoader getImageLoader() {
		return imageLoader;
	}

}
