/*
 * Tracks horizontal swipes across the layout and turns them into page changes on a PageController.
 * Once a move passes the paging touch slop, refresh() is called, and each later move reports its
 * offset from the down point through selectPage(). On release, a VelocityTracker chooses between
 * selectPageWithAnimation(1, true) and (0, false). Both touch methods share the state field, the
 * start and last X, and a tracker that is obtained lazily and recycled when a gesture ends.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlideFrameLayout extends FrameLayout {

    private final static int STATE_IDLE = 0;
    private final static int STATE_DRAG = 1;

    /**
     * The maximum fling speed in pixels per second, taken from the system configuration; it caps
     * the computed velocity.
     */
    private int mMaxFlingVelocity;
    private int mTouchSlop = 0;
    private float mInitialX;
    private float mLastX;
    private int mState = STATE_IDLE;
    private boolean mIsSliding;
    private PageController mListener;

    public SlideFrameLayout(Context context) {
        super(context);
        loadViewConfiguration();
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadViewConfiguration();
    }

    public void loadViewConfiguration(){
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Uses the paging slop, the distance a finger must travel before a swipe counts as a page
        // drag.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setListener(PageController listener) {
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getScrollX() != 0) {
            // Clears any leftover horizontal scroll so the layout starts at its origin each time
            // it is attached.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // While a drag is active, each move is taken at once with no further bookkeeping.
        if (action == MotionEvent.ACTION_MOVE && mState != STATE_IDLE) {
            return true;
        } else {
            obtainVelocityTracker();

            mVelocityTracker.addMovement(ev);

            final float x = ev.getX();
            mLastX = x;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mIsSliding = false;
                    mInitialX = x;
                    mState = STATE_IDLE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int xdiff = (int) (x - mInitialX);
                    // For example, with a slop of 16, a move 20 pixels left of the down point
                    // gives an xdiff of -20 and starts a drag; a move of 10 pixels does not.
                    boolean xMoved = Math.abs(xdiff) > mTouchSlop;
                    if (xMoved) {
                        mState = STATE_DRAG;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mState = STATE_IDLE;
                    recycleVelocityTracker();
                    break;
            }

            // mState only ever holds IDLE or DRAG, so every event that reaches this point is
            // intercepted and handled by onTouchEvent.
            if (mState == STATE_DRAG || mState == STATE_IDLE) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        obtainVelocityTracker();
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mIsSliding = false;
                mInitialX = x;
                mState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xdiff = (int) (x - mInitialX);
                boolean xMoved = Math.abs(xdiff) > mTouchSlop;
                // The first move past the slop calls refresh() once before any selectPage call.
                // Later moves skip this because the state is no longer IDLE.
                if (mState == STATE_IDLE && xMoved) {
                    if (mListener != null) {
                        mListener.refresh();
                    }
                    mState = STATE_DRAG;
                    mIsSliding = true;
                }
                if (mState == STATE_DRAG) {
                    if (mListener != null) {
                        // Passes the total offset from the down point, not the step since the last
                        // move.
                        mListener.selectPage(xdiff);
                    }
                    mLastX = x;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAG) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    int initialVelocity = 0;
                    if (velocityTracker != null) {
                        // A units value of 1000 gives pixels per second, so the threshold of 1000
                        // below means one thousand pixels per second to the right.
                        velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                        initialVelocity = (int) velocityTracker.getXVelocity();
                    }
                    // x - mLastX compares the release point with the last drag move. For example,
                    // a velocity of 1500 with a release at or left of that move gives
                    // notifySlide(1, true); any other case gives (0, false).
                    if (initialVelocity > 1000 && (x - mLastX) <= 0) {
                        notifySlide(1, true);
                    } else {
                        notifySlide(0, false);
                    }
                    recycleVelocityTracker();
                    mState = STATE_IDLE;
                } else if (mIsSliding && mState == STATE_IDLE) {
                }
                break;
        }

        // Always consumes the event, so this layout keeps receiving the rest of the gesture.
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void obtainVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }
    
    private VelocityTracker mVelocityTracker;

    /**
     * Forwards to the listener and drops the call when no listener is set.
     */
    public void notifySlide(int state, boolean delay) {
        if (mListener != null) {
            mListener.selectPageWithAnimation(state, delay);
        }
    }
}
