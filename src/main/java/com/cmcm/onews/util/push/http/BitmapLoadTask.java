/*
 * Downloads an image from a URL on a background thread and hands the decoded Bitmap to a
 * BitmapCallback on the main thread. doInBackground passes its arguments to loadBitmap, AsyncTask
 * carries the result to onPostExecute, and deliverBitmap forwards it to the callback given at
 * construction.
 */
package com.cmcm.onews.util.push.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask {
    private BitmapCallback callback;

    public BitmapLoadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    /**
     * Only params[0] is read, as the URL. Any exception or OutOfMemoryError, such as a malformed
     * URL or a failed connection, yields null instead of propagating.
     */
    protected Bitmap loadBitmap(String... params) {
        String url = params[0];
        Bitmap bitmap = null;
        try {
            URL aURL = new URL(url);
            InputStream inputStream = aURL.openStream();
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                // Closed in finally so the stream is released even when decoding throws.
                inputStream.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            bitmap = null;
        }

        return bitmap;
    }

    protected void deliverBitmap(Bitmap bmp) {
        callback.onBitmapLoaded(bmp);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap((String[])params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        // The callback may receive null here.
        deliverBitmap((Bitmap) bitmap);
    }

}
