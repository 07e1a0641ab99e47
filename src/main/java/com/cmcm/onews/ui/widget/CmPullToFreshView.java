package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcm.onews.sdk.R;

/**
 * Pull to refresh around a news list. The list is the view's child in the layout; setTopView adds
 * the header (a FreshTopView) above it, with no height while nothing happens.
 *
 * While the user drags the list down from its top, the header opens with the drag (half the
 * finger's distance) and its dots follow the pull. The list (CmRecyclerView) tells this view when
 * the pull went far enough and was released (handleListEvent / notifyRefresh): the refresh starts,
 * the header stays open with its loading dots and the pull listener loads. A shorter pull closes
 * the header again. Refreshes can also be started from code (startRefresh, startAutoRefresh,
 * startPull). finishRefresh ends a refresh: the header shows the message for a moment, then
 * closes, and the finish listener is told. A refresh that is never finished ends by itself after
 * REFRESH_TIMEOUT.
 */
public class CmPullToFreshView extends LinearLayout {

    static final int STATE_IDLE = 0;
    static final int STATE_PULLING = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_FINISHING = 3;

    /** How long the header shows the message a refresh ended with. */
    static final long MESSAGE_TIME = 800;
    /** A refresh nobody finishes ends after this time. */
    static final long REFRESH_TIMEOUT = 15000;
    /** Header pixels per animation step when it opens or closes. */
    private static final int STEP_SPEED = 12;

    private FreshTopView topView;
    private PullListener pullListener;
    private OnPullFinishListener pullFinishListener;

    int state = STATE_IDLE;
    private final int pullDistance;
    private float downY;
    private RepeatAnimator headerAnimator;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            closeHeader();
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_REFRESHING) {
                finishRefresh("");
            }
        }
    };

    public CmPullToFreshView(Context context) {
        this(context, null);
    }

    public CmPullToFreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = context.getResources().getDimensionPixelSize(R.dimen.onews_pull_refresh_distance);
    }

    /** Puts the header above the list; a header set before is replaced. */
    public void setTopView(FreshTopView view) {
        if (topView != null) {
            removeView(topView);
        }
        topView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
    }

    public FreshTopView getTopView() {
        return topView;
    }

    public void setPullListener(PullListener listener) {
        this.pullListener = listener;
    }

    /** The same as setPullListener. */
    public void setOnPullListener(PullListener listener) {
        setPullListener(listener);
    }

    public void setOnPullFinishListener(OnPullFinishListener listener) {
        this.pullFinishListener = listener;
    }

    /** Whether a refresh may start now: none runs and none is ending. */
    public boolean canRefresh() {
        return state == STATE_IDLE || state == STATE_PULLING;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** The user asked for a refresh (a pull that was released, a refresh button). */
    public void startRefresh(PullDirection direction) {
        begin(direction, true);
    }

    /** A refresh the list starts by itself; released is handed on to the pull listener. */
    public void startAutoRefresh(PullDirection direction, boolean released) {
        begin(direction, released);
    }

    /** Brings a shown list up to date: a refresh that was not asked for by releasing the header. */
    public void startPull(PullDirection direction) {
        begin(direction, false);
    }

    /** The list reports a pull that went far enough: the refresh starts. */
    public void handleListEvent() {
        startRefresh(PullDirection.UP);
    }

    /** The same as handleListEvent. */
    public void notifyRefresh() {
        handleListEvent();
    }

    private void begin(PullDirection direction, boolean released) {
        if (!canRefresh()) {
            return;
        }
        state = STATE_REFRESHING;
        handler.removeCallbacks(closeRunnable);
        handler.removeCallbacks(timeoutRunnable);
        if (direction == PullDirection.UP && topView != null) {
            topView.showLoading();
            animateHeaderTo(topView.getHeaderHeight(), false);
        }
        handler.postDelayed(timeoutRunnable, REFRESH_TIMEOUT);
        if (pullListener != null) {
            pullListener.onFresh(direction, released);
        }
    }

    /**
     * Ends the refresh that runs: the header shows the message (none for an empty one) and then
     * closes. Does nothing when no refresh runs.
     */
    public void finishRefresh(String message) {
        if (state != STATE_REFRESHING) {
            return;
        }
        state = STATE_FINISHING;
        handler.removeCallbacks(timeoutRunnable);
        if (topView != null && getHeaderHeight() > 0) {
            topView.showMessage(message);
            handler.postDelayed(closeRunnable, TextUtils.isEmpty(message) ? 0 : MESSAGE_TIME);
        } else {
            setHeaderHeight(0);
            finished();
        }
    }

    private void closeHeader() {
        animateHeaderTo(0, true);
    }

    private void finished() {
        state = STATE_IDLE;
        if (topView != null) {
            topView.reset();
        }
        if (pullFinishListener != null) {
            pullFinishListener.onPullFinish();
        }
    }

    // ---------------------------------------------------------------- the header's height

    int getHeaderHeight() {
        return topView == null ? 0 : topView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (topView == null) {
            return;
        }
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        if (params.height != height) {
            params.height = Math.max(0, height);
            topView.setLayoutParams(params);
        }
    }

    /** Moves the header to the height in steps; closing ends the refresh once it is closed. */
    private void animateHeaderTo(final int target, final boolean closing) {
        if (headerAnimator != null) {
            headerAnimator.stop();
        }
        if (topView == null) {
            if (closing) {
                finished();
            }
            return;
        }
        headerAnimator = RepeatAnimator.create();
        headerAnimator.setSpeed(STEP_SPEED);
        headerAnimator.setAnimateListener(new AnimationListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStep(int step) {
                int height = getHeaderHeight() + step;
                setHeaderHeight(step > 0 ? Math.min(height, target) : Math.max(height, target));
            }

            @Override
            public boolean shouldContinue() {
                return getHeaderHeight() != target;
            }

            @Override
            public void onFinish() {
                if (closing && state == STATE_FINISHING) {
                    finished();
                }
            }
        });
        headerAnimator.animate(getHeaderHeight(), target);
    }

    // ---------------------------------------------------------------- the user's pull

    private View getList() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != topView) {
                return child;
            }
        }
        return null;
    }

    private boolean isListAtTop() {
        View list = getList();
        return list != null && !list.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canRefresh() && topView != null) {
                    float dy = ev.getY() - downY;
                    if (dy > 0 && (state == STATE_PULLING || isListAtTop())) {
                        state = STATE_PULLING;
                        setHeaderHeight((int) Math.min(dy / 2, topView.getHeaderHeight() * 2));
                        topView.setPullProgress(dy / pullDistance);
                    } else if (state == STATE_PULLING) {
                        state = STATE_IDLE;
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && state == STATE_PULLING) {
            // released before the refresh distance: the header closes again
            state = STATE_IDLE;
            topView.reset();
            animateHeaderTo(0, false);
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == STATE_REFRESHING) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, REFRESH_TIMEOUT);
            if (topView != null && getHeaderHeight() > 0) {
                animateHeaderTo(topView.getHeaderHeight(), false);
            }
        } else if (state == STATE_FINISHING) {
            handler.removeCallbacks(closeRunnable);
            handler.post(closeRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(closeRunnable);
        handler.removeCallbacks(timeoutRunnable);
        if (headerAnimator != null) {
            headerAnimator.stop();
        }
    }
}
