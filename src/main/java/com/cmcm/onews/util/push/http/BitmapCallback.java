/*
 * Receives a decoded bitmap, or null when BitmapLoadTask's load failed.
 */
package com.cmcm.onews.util.push.http;

import android.graphics.Bitmap;

public interface BitmapCallback {

    public void onBitmapLoaded(Bitmap bmp);
}
