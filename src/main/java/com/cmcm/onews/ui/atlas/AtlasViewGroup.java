package com.cmcm.onews.ui.atlas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.atlas.scroll.FlingScroller;

/**
 * One page of the atlas: a picture loaded from its URL, shown whole (fit to the page) and zoomed
 * by pinch or double tap between 1x and {@link #MAX_SCALE}. A zoomed picture is dragged and
 * flung inside its bounds; while it still has room to move sideways the page claims the
 * horizontal drag (canScrollHorizontally), so the pager turns the page only at the picture's
 * edge. A single tap goes to the tap listener. A picture that fails to load shows a message
 * that retries on tap.
 */
public class AtlasViewGroup extends FrameLayout {

    public static final float MAX_SCALE = 3f;
    /** The zoom a double tap on a picture at 1x gives. */
    public static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final TextView errorView;

    /** Fits the picture in the page. */
    private final Matrix baseMatrix = new Matrix();
    /** The reader's zoom and drag on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private FlingScroller scroller;
    private FlingRunnable flingRunnable;

    private String imageUrl;
    private Bitmap bitmap;
    private ImageLoader.ImageContainer request;
    private OnAtlasTapListener tapListener;

    public AtlasViewGroup(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = new TextView(context);
        errorView.setText(R.string.onews_atlas_load_failed);
        errorView.setTextColor(0xFFCCCCCC);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        addView(errorView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelFling();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (errorView.getVisibility() == View.VISIBLE) {
                    load();
                    return true;
                }
                if (tapListener != null) {
                    tapListener.onTap(AtlasViewGroup.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1.01f) {
                    zoomTo(1f, e.getX(), e.getY());
                } else {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress() || bitmap == null) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (getScale() <= 1.01f || bitmap == null) {
                    return false;
                }
                startFling((int) velocityX, (int) velocityY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                if (bitmap != null && target != scale) {
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /** Loads the picture of this page; the previous one, if any, is dropped. */
    public void setImageUrl(String url) {
        if (TextUtils.equals(url, imageUrl) && (bitmap != null || request != null)) {
            return;
        }
        release();
        imageUrl = url;
        load();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setOnTapListener(OnAtlasTapListener listener) {
        this.tapListener = listener;
    }

    /** Stops the load and the fling and lets the picture go, when the page leaves the pager. */
    public void release() {
        cancelFling();
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
        bitmap = null;
        imageView.setImageDrawable(null);
        suppMatrix.reset();
    }

    private void load() {
        errorView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        final String url = imageUrl;
        request = ImageCacheManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // An immediate answer without a bitmap only says the request is under way.
                if (response.getBitmap() != null && TextUtils.equals(url, imageUrl)) {
                    request = null;
                    showBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (TextUtils.equals(url, imageUrl)) {
                    request = null;
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    final void showBitmap(Bitmap loaded) {
        bitmap = loaded;
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        imageView.setImageBitmap(loaded);
        suppMatrix.reset();
        updateBaseMatrix();
    }

    public boolean isLoaded() {
        return bitmap != null;
    }

    /** The reader's zoom: 1 when the picture fits the page. */
    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to the scale (kept between 1 and MAX_SCALE) around the point of the page. */
    public void zoomTo(float scale, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float target = Math.max(1f, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Where the picture is drawn now, in the page's coordinates. */
    public RectF getDisplayRect() {
        return new RectF(computeDisplayRect());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return bitmap != null || errorView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // A pinch keeps the pager out; a one-finger drag is left to the pager, which asks
        // canScrollHorizontally before it turns the page.
        if (scaleDetector.isInProgress() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * The pager asks this before it turns the page: a zoomed picture that can still move toward
     * the finger keeps the drag. direction &lt; 0 asks about showing more of the left side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (bitmap == null || getScale() <= 1.01f) {
            return false;
        }
        RectF rect = computeDisplayRect();
        if (direction < 0) {
            return rect.left < -0.5f;
        }
        return rect.right > getWidth() + 0.5f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        int width = getWidth();
        int height = getHeight();
        if (bitmap != null && width > 0 && height > 0) {
            RectF source = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF target = new RectF(0, 0, width, height);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private RectF computeDisplayRect() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        if (bitmap == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawMatrix.mapRect(displayRect);
        }
        return displayRect;
    }

    /** Keeps the picture inside the page: centred on a side it does not fill, edge to edge on one it does. */
    private void checkBounds() {
        RectF rect = computeDisplayRect();
        if (rect.isEmpty()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        suppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private void startFling(int velocityX, int velocityY) {
        cancelFling();
        RectF rect = computeDisplayRect();
        int width = getWidth();
        int height = getHeight();
        int startX = Math.round(-rect.left);
        int startY = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - width));
        int maxY = Math.max(0, Math.round(rect.height() - height));
        if (scroller == null) {
            scroller = FlingScroller.getScroller(getContext());
        }
        scroller.fling(startX, startY, -velocityX, -velocityY, 0, maxX, 0, maxY, 0, 0);
        flingRunnable = new FlingRunnable(startX, startY);
        post(flingRunnable);
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller != null) {
            scroller.forceFinished(true);
        }
    }

    /** One step of a fling each frame, until the scroller stops. */
    private class FlingRunnable implements Runnable {
        private int currentX;
        private int currentY;

        FlingRunnable(int startX, int startY) {
            currentX = startX;
            currentY = startY;
        }

        @Override
        public void run() {
            if (scroller == null || scroller.isFinished() || flingRunnable != this) {
                return;
            }
            if (scroller.computeScroll()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                applyMatrix();
                currentX = newX;
                currentY = newY;
                postOnAnimation(this);
            }
        }
    }
}
