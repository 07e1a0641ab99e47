package com.cmcm.onews.ui;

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

/**
 * Lets the first child be dragged downward with one finger while the callback reports playing. On
 * release, the child either slides out or returns to top 0.
 */
public class ScrollFrameLayout extends FrameLayout {
    /**
     * Taken from pointer index 0 of the first event seen. The drag helper only gets events whose
     * first pointer has this id.
     */
    private int mActivePointerId = NO_POINTER;
    boolean mScrollingDown;
    private float mInitialY;
    private float mLastY;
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
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ScrollFrameLayout$1(this));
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

                // A downward or zero move since ACTION_DOWN arms a drag. The helper and canDrag()
                // must still agree below.
                if (diff >= 0 && !mIsBeingDragged) {
                    mIsBeingDragged = true;
                }

                boolean shouldInterceptTouchEvent = false;
                // Only single-finger events from the tracked pointer reach the helper, so
                // multi-touch never starts a drag.
                if (mActivePointerId == pId && count == 1) {
                    try {
                        // may throw an exception
                        shouldInterceptTouchEvent = mDragHelper.shouldInterceptTouchEvent(ev);
                    } catch (Exception e) {
                        SdkLog.log("onTouchEventException", e.toString());
                    }
                }

                // If any of the three is false, the drag flag is cleared for the next event.
                shouldInterceptTouchEvent &= mIsBeingDragged && canDrag();
                mIsBeingDragged = shouldInterceptTouchEvent;
                if (mIsBeingDragged) {
                    // Stops ancestors from taking the gesture once this layout owns it.
                    requestDisallowInterceptTouchEvent(true);
                    return mIsBeingDragged;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mInitialY = y;
                
                if (mActivePointerId == pId && count == 1) {
                    try {
                        // Primes the helper with the down event. The result is ignored because
                        // nothing is dragged yet.
                        mDragHelper.shouldInterceptTouchEvent(ev);
                    } catch (Exception e) {
                        SdkLog.log("onTouchEventException", e.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                settle();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    final boolean canDrag() {
        // Without a callback, dragging is never allowed.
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

        // Outside an active single-finger drag, touches get normal FrameLayout handling.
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
                // The last move's direction decides how settle() finishes. Zero movement counts as
                // down.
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
     * Needs a child at index 0. Downward: slides the child out by the full height over 200 ms.
     * Otherwise: animates its top back to 0.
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
        ValueAnimator animator = ValueAnimator.ofFloat(top, targetTop);
        animator.addUpdateListener(new ScrollFrameLayout$2(this, child, targetTop));
        animator.setDuration(200);
        animator.start();
    }

    private void animateTranslation(View child, float startValue, float endValue, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", startValue, endValue);
        animator.setDuration(duration);
        animator.addListener(new ScrollFrameLayout$3(this));
        animator.start();
    }
}
