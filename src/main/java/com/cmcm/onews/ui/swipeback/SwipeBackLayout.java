/*
 * A FrameLayout that lets the user drag the content view to the right with ViewDragHelper and dims
 * a full-size shadow view as it moves. Touches pass through onInterceptTouchEvent, which records
 * whether the touch is in the edge zone, and tryCaptureView reads that flag. On release the view
 * settles back to 0 or off screen at screenWidth, and computeScroll drives that animation. The
 * listener gets the slide offset, each drag state, and a final completed or cancelled result. Only
 * the shadow view is added here, while the content view is matched by its id.
 */
package com.cmcm.onews.ui.swipeback;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewGroupCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    /**
     * The display width, not the view width, bounds the drag and is the completed resting
     * position.
     */
    int screenWidth;
    View contentView;
    ViewDragHelper dragHelper;
    SwipeBackListener listener;
    SwipeBackConfig config;

    //是否禁止swipe
    private boolean swipeLocked = false;

    /**
     * Refreshed on every intercepted event before the drag helper sees it.
     */
    boolean edgeTouched = false;

    private View shadowView;

    public SwipeBackLayout(Context context, View contentView, SwipeBackConfig config) {
        super(context);

        this.contentView = contentView;
        this.config = config;
        initView();
    }

    public void setListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child with the content view's id can be captured, and only while swiping is
            // enabled and the touch began in the edge zone.
            return child.getId() == contentView.getId()
                    && config.isSwipeEnabled()
                    && edgeTouched;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Restricts motion to the right, from 0 up to fully off screen.
            return clamp(left, 0, screenWidth);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return screenWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // 0 means cancel. A leftward release (xvel < 0) always cancels. A rightward fling
            // faster than flingVelocity completes unless the vertical speed is also above it.
            // Otherwise, with a width of 1080 and an edge fraction of 0.25, a release past left
            // 270 completes.
            int targetLeft = 0;
            int left = releasedChild.getLeft();
            int finalLeft = (int) (getWidth() * config.getEdgeFraction());

            boolean fromSemiScroll = Math.abs(yvel) > config.getFlingVelocity();

            if (xvel > 0) {
                if (Math.abs(xvel) > config.getFlingVelocity() && !fromSemiScroll) {
                    targetLeft = screenWidth;
                } else if (left > finalLeft) {
                    targetLeft = screenWidth;
                }
            } else if (xvel == 0) {
                if (left > finalLeft) {
                    targetLeft = screenWidth;
                }
            }

            dragHelper.settleCapturedViewAt(targetLeft, releasedChild.getTop());
            // Starts the redraw loop, and computeScroll keeps it going until settling ends.
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            // Goes from 1 at left 0 to 0 at screenWidth. At left 540 of 1080, it is 0.5.
            float slideOffset = 1.f - (float) left / screenWidth;

            if (listener != null) {
                listener.onSlide(slideOffset);
            }

            applySlideOffset(slideOffset);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);

            if (listener != null) {
                listener.onStateChanged(state);
            }

            // The listener has already had the raw state, and only the idle state adds a result.
            switch (state) {
                case ViewDragHelper.STATE_IDLE:
                    // Left back at 0 reports onSwipeCancelled; any other resting position reports
                    // onSwipeCompleted.
                    boolean isScrollFinished = (contentView.getLeft() != 0);

                    if (isScrollFinished) {
                        if (listener != null) {
                            listener.onSwipeCompleted();
                        }
                    } else {
                        if (listener != null) {
                            listener.onSwipeCancelled();
                        }
                    }
                    break;
            }
        }
    };

    private void initView() {
        setWillNotDraw(false);

        // no hardware layer on API 19 and 20
        if (Build.VERSION.SDK_INT != 19 && Build.VERSION.SDK_INT != 20) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 400 dp/s in pixels. At a density of 2.0 that is 800 px/s.
        float minVel = getResources().getDisplayMetrics().density * 400;

        // ViewDragHelper divides its touch slop by the sensitivity, so 0.4 makes the slop 2.5
        // times larger.
        dragHelper = ViewDragHelper.create(this, config.getDragSensitivity(), dragCallback);
        dragHelper.setMinVelocity(minVel);
        // Reports edge touches only for the left edge.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);

        // Stops a second pointer from being sent to a different child while a drag is in progress.
        ViewGroupCompat.setMotionEventSplittingEnabled(this, false);

        shadowView = new View(getContext());
        shadowView.setBackgroundColor(config.getShadowColor());
        shadowView.setAlpha(config.getShadowAlpha());
        // FrameLayout's default params make the shadow fill the layout, at full alpha to start.
        addView(shadowView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeLocked) {
            // Must come before shouldInterceptTouchEvent, because that call may invoke
            // tryCaptureView, which reads this flag.
            edgeTouched = isTouchInEdge(ev);

            boolean interceptForDrag = false;

            // An exception from the helper is swallowed and leaves the touch un-intercepted.
            try {
                interceptForDrag = dragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {

            }

            return interceptForDrag && !swipeLocked;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeLocked) {
            try {
                // Returning true keeps the rest of the gesture coming here. An
                // IllegalArgumentException from the helper gives false instead.
                dragHelper.processTouchEvent(ev);
                return true;
            } catch (IllegalArgumentException e) {

            }
        }

        return false;
    }

    private boolean isTouchInEdge(MotionEvent ev) {
        // With the default scale of 1.0 every x inside the view qualifies. A scale of 0.1 on a
        // 1080 px view limits it to the first 108 px.
        return ev.getX() < config.applyScale(getWidth());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the settle each frame and reposts until it ends. The idle state then reports
        // completed or cancelled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void applySlideOffset(float slideOffset) {
        float minShadowAlpha = config.getMinShadowAlpha();
        float maxShadowAlpha = config.getShadowAlpha();
        // A linear blend between the alphas. With a minimum of 0, a maximum of 0.8 and an offset
        // of 0.5, the alpha is 0.4.
        float alpha = maxShadowAlpha - minShadowAlpha;
        alpha = alpha * slideOffset + minShadowAlpha;
        shadowView.setAlpha(alpha);
    }

    /**
     * clamp(-5, 0, 1080) gives 0 and clamp(1200, 0, 1080) gives 1080. If min exceeds max, min
     * wins.
     */
    public static int clamp(int value, int min, int max) {
        int ret = Math.min(value, max);
        ret = Math.max(ret, min);
        return ret;
    }
}
