/*
 * Lets the user drag the first child view downward while the VideoControl callback reports
 * playback, then animates it off the bottom or back to the top when the finger lifts. Events pass
 * through onInterceptTouchEvent and onTouchEvent, which feed a ViewDragHelper only for a single
 * pointer whose id matches the first pointer id recorded. DragCallback captures the child, reports
 * progress and clamps its top. settle() uses the direction of the last move, kept in
 * mScrollingDown, to pick the outcome, and both animation listeners then call setFullScreen with
 * that same flag.
 */
package com.cmcm.onews.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.onews.sdk.SdkLog;

public class ScrollFrameLayout extends FrameLayout {
    /**
     * Set from the first pointer seen by either touch method and then kept; the drag helper is fed
     * an event only when pointer 0 of that event has this id.
     */
    private int mActivePointerId = NO_POINTER;
    /**
     * True when the last handled move went down or stayed level. settle() and both animation
     * listeners read it, so it also sets the setFullScreen argument.
     */
    boolean mScrollingDown;
    private float mInitialY;
    private float mLastY;
    /**
     * Set when a move is at or below mInitialY, then narrowed to whether the drag helper and
     * canDrag() both agree. settle() animates only while it is true.
     */
    private boolean mIsBeingDragged;
    private ViewDragHelper mDragHelper;
    private static int NO_POINTER = -1;

    public ScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public ScrollFrameLayout(Context context) {
        super(context);
        initDragHelper();
    }

    VideoControl mCallback;

    public void setListener(VideoControl callback) {
        mCallback = callback;
    }

    private void initDragHelper() {
        // A sensitivity of 1.0f keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback(this));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int count = MotionEventCompat.getPointerCount(ev);
        int pId = 0;
        if (count >= 1) {
            pId = ev.getPointerId(0);
            if (mActivePointerId == NO_POINTER) {
                mActivePointerId = pId;
            }
        }
        final int action = ev.getAction();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float diff = y - mInitialY;

                // A move at or below the down position starts a candidate drag; an upward move
                // leaves the flag as it was.
                if (diff >= 0 && !mIsBeingDragged) {
                    mIsBeingDragged = true;
                }

                boolean shouldInterceptTouchEvent = false;
                // The helper sees the event only when a single pointer is down and it is the
                // tracked one; otherwise intercepting stays false. Exceptions from the helper are
                // logged and count as no intercept.
                if (mActivePointerId == pId && count == 1) {
                    try {
                        // may throw an exception
                        shouldInterceptTouchEvent = mDragHelper.shouldInterceptTouchEvent(ev);
                    } catch (Exception e) {
                        SdkLog.log("onTouchEventException", e.toString());
                    }
                }

                // Intercepts only if the helper wants it, a downward candidate exists and playback
                // is on. For example, a helper result of true with isPlaying() false gives false
                // and also clears the drag state on the next line.
                shouldInterceptTouchEvent &= mIsBeingDragged && canDrag();
                mIsBeingDragged = shouldInterceptTouchEvent;
                if (mIsBeingDragged) {
                    // Keeps ancestors from taking the gesture once this layout owns it.
                    requestDisallowInterceptTouchEvent(true);
                    return mIsBeingDragged;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // At the start of a gesture, records the reference Y and passes the down event to
                // the helper so it can decide on capture later.
                mInitialY = y;
                
                if (mActivePointerId == pId && count == 1) {
                    try {
                        mDragHelper.shouldInterceptTouchEvent(ev);
                    } catch (Exception e) {
                        SdkLog.log("onTouchEventException", e.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A lift or cancel still runs settle(), which does nothing unless a drag was in
                // progress.
                settle();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    final boolean canDrag() {
        // With no callback, dragging is never allowed.
        return mCallback == null ? false : mCallback.isPlaying();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean consumed = true;
        int count = MotionEventCompat.getPointerCount(ev);
        int pId = 0;
        if (count >= 1) {
            pId = ev.getPointerId(0);
            if (mActivePointerId == NO_POINTER) {
                mActivePointerId = pId;
            }
        }

        // Events go to the default FrameLayout handling unless exactly one pointer is down,
        // playback is on and an intercepted drag is in progress. In the drag case the event is
        // always reported as consumed.
        if (count != 1 || !canDrag() || !mIsBeingDragged) {
            consumed = super.onTouchEvent(ev);
        } else {
            if (mActivePointerId == pId && count == 1) {
                try {
                    mDragHelper.processTouchEvent(ev);
                } catch (Exception e) {
                    SdkLog.log("onTouchEventException", e.toString());
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Only the last two move events set the direction. For example, a move from y 300
                // to 295 sets false, so a release right after it sends the child back up instead
                // of off the screen.
                mScrollingDown = ev.getY() - mLastY >= 0;
                mLastY = ev.getY();
            }
            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                settle();
            }
        }
        return consumed;
    }

    /**
     * A downward finish slides the child out by the layout height over 200 ms; any other finish
     * animates the child's top back to 0. The flag is cleared first, so a second call does
     * nothing.
     */
    private void settle() {
        if (mIsBeingDragged) {
            mIsBeingDragged = false;
            View child = getChildAt(0);
            if (mScrollingDown) {
                animateTranslation(child, 0, getHeight(), 200);
            } else {
                int top = child.getTop();
                animateTopTo(child, top, 0);
            }
        }
    }

    private void animateTopTo(View child, int top, int targetTop) {
        // Animates from the child's current top to targetTop as floats. The listener moves the
        // child with offsetTopAndBottom on each frame instead of through layout params.
        ValueAnimator animator = ValueAnimator.ofFloat(top, targetTop);
        animator.addUpdateListener(new TopUpdateListener(this, child, targetTop));
        animator.setDuration(200);
        animator.start();
    }

    private void animateTranslation(View child, float startValue, float endValue, long duration) {
        // Slides through translationY from 0 to the layout height. The top offset left by the drag
        // stays in place until the end listener clears it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", startValue, endValue);
        animator.setDuration(duration);
        animator.addListener(new SlideOutEndListener(this));
        animator.start();
    }

    static class DragCallback extends ViewDragHelper.Callback {
        final ScrollFrameLayout layout;

        DragCallback(ScrollFrameLayout scrollframelayout) {
            super();
            layout = scrollframelayout;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Opens the controls through show() whenever a capture is attempted during playback.
            // Only the return value decides whether the child is captured.
            if (layout.canDrag() && layout.mCallback != null
                    && layout.mCallback.isPlaying()) {
                layout.mCallback.show();
            }
            return layout.canDrag();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (layout.canDrag() && layout.mCallback!= null) {
                // Reports the proposed top, before clamping, as progress. For example, a top of
                // -12 is reported as -12 while the child is held at 0; a top of 50 is reported and
                // the child moves to 50.
                layout.mCallback.setProgress(top);
            }
            return top < 0 ? 0 : top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper treat this child as vertically draggable; the
            // child's own height is used.
            return child.getHeight();
        }
    }

    static class TopUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final ScrollFrameLayout layout;
        final View child;
        final int targetTop;

        TopUpdateListener(ScrollFrameLayout scrollframelayout, View view, int i) {
            layout = scrollframelayout;
            child = view;
            targetTop = i;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (Float) animation.getAnimatedValue();
            // The float is truncated to int for the new top, so -0.7 becomes 0.
            child.offsetTopAndBottom((int) animatedValue - child.getTop());
            // Fires on the frame whose value equals the target, normally the last one.
            // mScrollingDown is false here, because this path runs only for finishes that were not
            // downward.
            if (animatedValue == targetTop && layout.mCallback != null) {
                layout.mCallback.setFullScreen(layout.mScrollingDown);
            }
        }
    }

    static class SlideOutEndListener implements Animator.AnimatorListener {
        final ScrollFrameLayout layout;

        SlideOutEndListener(ScrollFrameLayout scrollframelayout) {
            layout = scrollframelayout;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }
        @Override
        public void onAnimationEnd(Animator animation) {
            // After the slide, moves the first child's top back to 0 to undo the drag offset, then
            // reports full screen with the current direction flag.
            layout.getChildAt(0).offsetTopAndBottom(-layout.getChildAt(0).getTop());
            if (layout.mCallback != null) {
                layout.mCallback.setFullScreen(layout.mScrollingDown);
            }
        }
        @Override
        public void onAnimationCancel(Animator animation) {
        }
        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
