package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.android.volley.Request.Priority;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * Handles fetching an image from a URL as well as the life-cycle of the
 * associated request.
 */
public class NetworkImageView extends ImageView {
    /**
     * Hears how each image request of this view ends, besides the view itself.
     */
    public interface RequestListener {
        void onRequestDone(String url, Bitmap bitmap);

        void onRequestFailed(String url, VolleyError error);
    }

    /** The URL of the network image to load */
    private String mUrl;
    
    /** 
     *  The priority with which the image is requested.
     */
    private Priority mPriority = Priority.NORMAL;
    
    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    int mDefaultImageId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    int mErrorImageId;

    /** Local copy of the ImageLoader. */
    private ImageLoader mImageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageContainer mImageContainer;
    
    /**  Listener told how each image request of this view ends. */
    private RequestListener mRequestListener;

    /* True only if image is loaded from a URL, instead of resourse or Bitmap */
    boolean mLoadedFromNetwork = false;
    
    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link NetworkImageView#setDefaultImageResId(int)} on the view.
     * 
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and 
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     * @param priority The priority of the image request.
     * @param requestListener Listener told how the request ends.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, Priority priority, RequestListener requestListener) {
    	// Cleared up front so the flag never reports network content for a URL that has not
    	// delivered yet. Only onResponse with a non-null bitmap sets it back to true.
    	mLoadedFromNetwork = false;
        mUrl = url;
        mImageLoader = imageLoader;
        mPriority = priority;
        mRequestListener = requestListener;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }
    
    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link NetworkImageView#setDefaultImageResId(int)} on the view.
     * 
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and 
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     * @param requestListener Listener told how the request ends.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, RequestListener requestListener) {
      	mLoadedFromNetwork = false;
        mRequestListener = requestListener;
		// Always delegates with Priority.NORMAL, so a priority given earlier through the
		// four-argument overload is replaced.
		setImageUrl(url, imageLoader, Priority.NORMAL, requestListener);
    }
    
    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link NetworkImageView#setDefaultImageResId(int)} on the view.
     * 
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and 
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
		// Passes a null listener, which reaches the ImageLoader as null.
		setImageUrl(url, imageLoader, null);
    }
    

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }
    
    /**
     * Returns whether the content requested is load from network.
     */
    public boolean isLoadedFromNetwork() {
    	return mLoadedFromNetwork;
    }
    
    /**
     * Loads the image for the view if it isn't already loaded.
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    void loadImageIfNecessary(final boolean isInLayoutPass) {
        // Both are 0 until the view has been laid out. onLayout calls this method again once real
        // bounds exist.
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false, wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }
        boolean isFullyWrapContent = wrapWidth && wrapHeight;

        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
        	// Nothing from the network is shown yet. The load is retried from onLayout when the
        	// size becomes known.
        	mLoadedFromNetwork = false;
            return;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            // Dropping the container means a later non-empty URL is never treated as already
            // requested and starts a fresh load.
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            applyDefaultImage();
            mLoadedFromNetwork = false;
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                mImageContainer.cancelRequest();
                // The default image replaces the old URL's image while the new one loads, so the
                // previous picture does not linger.
                applyDefaultImage();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.

        // update the ImageContainer to be the new bitmap container.
    	int listenerWidth = wrapWidth ? 0 : width;
        // A wrap-content side is passed as 0 instead of its current size. For example, wrap width
        // in a view 300 px high gives 0 x 300.
        int listenerHeight = wrapHeight ? 0 : height;
        ScaleType scaleType = getScaleType();
        // The returned container becomes the current one. Later calls compare its request URL
        // against mUrl, and detaching cancels it.
        // The served ImageLoader takes no priority or request listener: the listener is told here.
        final String requestUrl = mUrl;
        final RequestListener requestListener = mRequestListener;
        mImageContainer = mImageLoader.get(mUrl, new ImageListener() {
            public void onErrorResponse(VolleyError error) {
                if (requestListener != null) {
                    requestListener.onRequestFailed(requestUrl, error);
                }
                // With no error image set, the view keeps its current drawable and the flag is
                // left unchanged.
                if (mErrorImageId != 0) {
                	mLoadedFromNetwork = false;
                    setImageResource(mErrorImageId);
                }
            }

            public void onResponse(final ImageContainer response, boolean isImmediate) {
                // If this was an immediate response that was delivered inside of a layout
                // pass do not set the image immediately as it will trigger a requestLayout
                // inside of a layout. Instead, defer setting the image by posting back to
                // the main thread.
                if (isImmediate && isInLayoutPass) {
                    // The repost runs on a later main-thread turn with isImmediate false, so it
                    // takes the normal path below instead of posting again.
                    post(new Runnable () {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }    
                    });
                    return;
                }

                // Only an answer with a bitmap ends the request; one without it means it has begun.
                if (requestListener != null && response.getBitmap() != null) {
                    requestListener.onRequestDone(requestUrl, response.getBitmap());
                }
                // A response without a bitmap shows the default image if one is set. Otherwise the
                // view keeps whatever it already had.
                if (response.getBitmap() != null) {
                	mLoadedFromNetwork = true;
                    // isImmediate is what the hook receives as isCached.
                    onBitmapLoaded(response.getBitmap(), isImmediate);
                } else if (mDefaultImageId != 0) {
                	mLoadedFromNetwork = false;
                    setImageResource(mDefaultImageId);
                }
            }
        }, listenerWidth, listenerHeight, scaleType);
    }
    
    /**
     *  Hook that shows the loaded image; subclasses override it to show it their own way.
     *  @param bitmap The bitmap that has just been loaded.
     *  @param isCached Whether the response was delivered immediately.
     */
    public void onBitmapLoaded(Bitmap bitmap, boolean isCached) {
        setImageBitmap(bitmap);
    }

    /**
     * With no default resource, the view is cleared to a null bitmap rather than keeping a
     * previous image.
     */
    private void applyDefaultImage() {
        if (mDefaultImageId != 0) {
        	mLoadedFromNetwork = false;
            setImageResource(mDefaultImageId);
        } else {
        	mLoadedFromNetwork = false;
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passing true makes immediate responses post their result instead of setting the image
        // during layout.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            mLoadedFromNetwork = false;
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw whenever the drawable state changes.
        invalidate();
    }
}
