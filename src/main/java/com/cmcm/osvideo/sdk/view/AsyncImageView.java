/*
 * Wraps Volley's NetworkImageView with a loadImage entry point that sets one resource as both
 * default and error image, records the start time and can request a fade-in. setImageBitmap is
 * where results land: it applies any pending height adjustment and starts the fade only for loads
 * slower than 100 ms. A settings switch turns off fetching by passing a null URL.
 */
package com.cmcm.osvideo.sdk.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.util.ImageCache;
import com.cmcm.osvideo.sdk.util.SettingsManager;

public class AsyncImageView extends NetworkImageView {
    public static final String TAG = AsyncImageView.class.getSimpleName();
    public ValueAnimator fadeAnimator;

    /**
     * Starts at Long.MAX_VALUE, so the elapsed-time check in setImageBitmap comes out negative and
     * no fade runs until loadImage stamps a real time.
     */
    private long loadStartTime  = Long.MAX_VALUE;
    private boolean adjustHeightPending;
    private boolean animateOnLoad;
    private int placeholder;


    public AsyncImageView(Context context) {
        super(context);
        animateOnLoad = false;
        applyDefaultImage();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animateOnLoad = false;
        applyDefaultImage();
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animateOnLoad = false;
        applyDefaultImage();
    }

    public void applyDefaultImage() {
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.2f, 1.0f);
        fadeAnimator.setDuration(300);
        fadeAnimator.setStartDelay(0);
    }

    @Override
    public void onBitmapLoaded(Bitmap result, boolean isCache) {
        setImageBitmap(result);
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        // A null bitmap is ignored once some drawable is showing, so a cleared request does not
        // blank the current image.
        if (bmp != null || getDrawable() == null) {
            if (bmp != null && adjustHeightPending) {
                adjustHeightPending = false;
                adjustHeight(bmp);
            }
            super.setImageBitmap(bmp);
            // Only loads taking over 100 ms fade in, so a fast cache hit appears at once; clearing
            // animateOnLoad means one load fades at most once.
            if (bmp != null &&
                    animateOnLoad && System.currentTimeMillis() - loadStartTime > 100) {
                animateOnLoad = false;
                fadeIn(this);
            }
        }
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (!SettingsManager.getInstance().isEnabled()) {
            // With a null URL no request is made, and Volley shows the default image instead.
            super.setImageUrl(null, imageLoader);
        } else {
            super.setImageUrl(url, imageLoader);
        }
    }


    public void load(String imageUrl, int placeholder) {
        loadImage(imageUrl, placeholder, false);
    }

    public void loadImage(String url, int recId, boolean animate) {
        loadStartTime = System.currentTimeMillis();
        adjustHeightPending = false;
        animateOnLoad = animate;
        placeholder = recId;
        setDefaultImageResId(recId);
        setErrorImageResId(recId);
        setImageUrl(url, ImageCache.getInstance(VideoSDKManager.getApplication()).getImageLoader());
    }



    /**圖片高度卻定與圖片寬度一致**/
    private void adjustHeight(Bitmap bmp) {
        if (bmp != null) {
            float ratio = (float) bmp.getHeight() / bmp.getWidth();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            // Keeps the bitmap's aspect ratio against a fixed layout width: a 400 by 300 bitmap in
            // a 200 px wide view gives height 150. The view must have RelativeLayout params or the
            // cast above throws.
            lp.height = (int) (ratio * lp.width);
        }
    }

    /**淡入動畫**/
    private void fadeIn(View view) {
        view.setAlpha(0.2f);
        fadeAnimator.start();
    }
}
