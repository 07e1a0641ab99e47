/*
 * A Volley NetworkImageView that loads through the shared ImageCacheManager's ImageLoader and can
 * fade a newly arrived bitmap in. The load methods only choose that loader; the superclass runs
 * the request and calls onBitmapLoaded with the result, where fadeEnabled decides between setting
 * the bitmap at once and animating it.
 */
package com.cmcm.onews.bitmapcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.Request;
import com.android.volley.toolbox.NetworkImageView;
import com.cmcm.onews.sdk.R;

public class AsyncImageView extends NetworkImageView {
    boolean fadeEnabled = true;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the primary ImageCacheManager instance, so ImageCacheManager.init must have run and its
     * loader must exist, or getImageLoader throws IllegalStateException.
     */
    public void loadImage(String url, NetworkImageView.RequestListener listener) {
        setImageUrl(url, ImageCacheManager.getInstance().getImageLoader(), listener);
    }

    public void setImageUrl(String url, Request.Priority options, NetworkImageView.RequestListener listener) {
        setImageUrl(url, ImageCacheManager.getInstance().getImageLoader(), options, listener);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, boolean isImmediate) {
        // An immediate bitmap, or any bitmap while fading is off, is set directly; a later one is
        // paired with a solid color layer in a TransitionDrawable that cross-fades to the bitmap
        // over 250 ms.
        if (isImmediate || !fadeEnabled) {
            super.setImageBitmap(bitmap);
        } else {
            final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(getResources().getColor(R.color.k)),
                    new BitmapDrawable(getContext().getResources(), bitmap)
            });
            setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(250);
        }
    }
}
