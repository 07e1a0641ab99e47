/*
 * Pull-to-refresh header for PtrFrameLayout with two looks chosen by the static newStyle flag. The
 * classic look spins an arrow view with a RotateAnimation, and the new look runs an NRLoadingView
 * loop and shows a status text. init reads the rotate duration, builds the animations, inflates
 * the layout and resets the view. After that the frame's callbacks drive it: prepare shows the
 * arrow, begin starts the spin or loop, complete stops it, reset stops it and updates the
 * last-update label, and position changes pass the pull offset to the loading view in the new
 * style. Any TextRefreshHeader turns newStyle on, and nothing here turns it off, so every header
 * created after that uses the new look.
 */
package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.recyclelibrary.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FrameLayout that display some information for Ptr.
 */
public class RefreshHeader extends FrameLayout implements PtrUIHandler {
    private View arrowView;
    protected TextView statusText;
    private TextView lastUpdateView;
    private RotateAnimation rotateLoop;

    private RotateAnimation rotateDown;
    private RotateAnimation rotateUp;
    private NRLoadingView loadingView;

    /**
     * Arrow rotation time in milliseconds, which the ptr_rotate_ani_time attribute can override;
     * the loop takes 500 ms per full turn.
     */
    private int rotateDuration = 150;
    private int loopDuration = 500;
    /**
     * A value of -1 means the time has not yet been read from shared preferences.
     */
    private long lastUpdateTime = -1;
    /**
     * Shared-preferences key for the last update time; while it is empty the label stays hidden.
     */
    private String lastUpdateKey;
    /**
     * Used only for updates older than a day and shared by every instance.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * True after reset or prepare and false after begin; the last-update label shows only while it
     * is true.
     */
    private boolean refreshing;
    public static boolean newStyle = false;
    private ProgressBar progressBar;

    public RefreshHeader(Context context) {
        super(context);
        init(null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public int getLayoutId() {
        return R.layout.b;
    }


    protected void init(AttributeSet attrs) {
        // This must come before createAnimations and resetView because both branch on newStyle.
        if(this instanceof TextRefreshHeader) {
            newStyle=true;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (a != null) {
            // Falls back to the 150 ms default when the attribute is absent, including when attrs
            // is null.
            rotateDuration = a.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateDuration);
            a.recycle();
        }

        // Runs after the duration is read so the arrow rotations use the configured time.
        createAnimations();

        View header = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        arrowView = header.findViewById(R.id.e);
        // In the new style this view must exist in the layout, because stopping and starting the
        // loop use it directly.
        loadingView = (NRLoadingView) header.findViewById(R.id.d);
        progressBar = (ProgressBar) header.findViewById(R.id.j);
        statusText = (TextView) header.findViewById(R.id.i);
        lastUpdateView = (TextView) header.findViewById(R.id.g);
        View refreshtime = findViewById(R.id.h);
        refreshtime.setVisibility(GONE);
        //调整description和指示图上下居中
        View h= findViewById(R.id.f);
        // The cast requires the view's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) h.getLayoutParams();
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Leaves the arrow hidden or the loop stopped before any frame callback arrives.
        resetView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.stop();
        }
    }

    private void createAnimations() {
        // the rotate animations are only used by the arrow of the classic style
        if(!newStyle) {
            // Each rotation turns about the view's centre; fillAfter keeps the final angle, and
            // the loop repeats without end at one turn per 500 ms.
            rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateUp.setInterpolator(new LinearInterpolator());
            rotateUp.setDuration(rotateDuration);
            rotateUp.setFillAfter(true);

            rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateDown.setInterpolator(new LinearInterpolator());
            rotateDown.setDuration(rotateDuration);
            rotateDown.setFillAfter(true);

            rotateLoop = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateLoop.setInterpolator(new LinearInterpolator());
            rotateLoop.setDuration(loopDuration);
            rotateLoop.setFillAfter(true);
            rotateLoop.setRepeatCount(Animation.INFINITE);
            rotateLoop.setRepeatMode(Animation.RESTART);
        }
    }

    private void resetView() {
        stopAnimation();
    }

    private void stopAnimation() {
        if(newStyle) {
            loadingView.stopLoop();
        } else {
            arrowView.clearAnimation();
            arrowView.setVisibility(INVISIBLE);
        }
    }

    private void startArrowAnimation() {
        if(newStyle) {
            loadingView.startLoop();
        }else{
            // Clearing first removes any rotation still applied before the loop starts.
            arrowView.clearAnimation();
            arrowView.startAnimation(rotateLoop);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
        // Allows updateLastUpdateView just below to show the label.
        refreshing = true;
        updateLastUpdateView();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        refreshing = true;
        if(!newStyle) {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Cleared so that later label updates hide the time until the next reset or prepare.
        refreshing = false;
        startArrowAnimation();
        if(newStyle) {
            statusText.setVisibility(VISIBLE);
            statusText.setText(R.string.cube_ptr_refreshing);
        }
    }

    /**
     * The frame's own completion, which carries no message.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        onRefreshComplete(null, frame);
    }

    /**
     * The message is shown only in the new style and only when non-empty; otherwise the status
     * text keeps what it had.
     */
    public void onRefreshComplete(String msg, PtrFrameLayout ptrFrameLayout) {
        stopAnimation();
        if(newStyle) {
            if(!TextUtils.isEmpty(msg)) {             //有刷新数据时
                statusText.setVisibility(VISIBLE);
                statusText.setText(msg);
            }
        }

    }

    private RefreshTicker listener = null;

    final void updateLastUpdateView() {
        String time = null;

        // Hidden when there is no key or while not refreshing.
        if (TextUtils.isEmpty(lastUpdateKey) || !refreshing) {
            lastUpdateView.setVisibility(GONE);
        } else {
            time = formatLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                lastUpdateView.setVisibility(GONE);
            } else {
                lastUpdateView.setVisibility(VISIBLE);
                lastUpdateView.setText(time);
            }
        }
    }

    private String formatLastUpdateTime() {
        // Read from shared preferences once and then kept in lastUpdateTime.
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            lastUpdateTime = getContext().getSharedPreferences("cube_ptr_classic_last_update",
                    Context.MODE_PRIVATE).getLong(lastUpdateKey, -1);
        }

        if (lastUpdateTime != -1) {
            long diffTime = new Date().getTime() - lastUpdateTime;
            int seconds = (int) (diffTime / 1000);
            // A time in the future or less than a second ago returns null, which hides the label.
            if (diffTime < 0 || seconds <= 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(getContext().getString(R.string.cube_ptr_last_update));
            if (seconds < 60) {
                sb.append(seconds + getContext().getString(R.string.cube_ptr_seconds_ago));
            } else {
                // e.g. 90 s gives 1 minute ago; exactly 60 minutes still counts as minutes; 180
                // minutes gives 3 hours ago; more than 24 hours prints the full date.
                int minutes = (seconds / 60);
                if (minutes > 60) {
                    int hours = minutes / 60;
                    if (hours > 24) {
                        Date date = new Date(lastUpdateTime);
                        sb.append(dateFormat.format(date));
                    } else {
                        sb.append(hours + getContext().getString(R.string.cube_ptr_hours_ago));
                    }
                } else {
                    sb.append(minutes + getContext().getString(R.string.cube_ptr_minutes_ago));
                }
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Current and previous offsets are compared with the frame's refresh offset to detect a
        // crossing of it.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

            if(newStyle) {
                // The new style passes the raw offset on every move and skips the threshold
                // checks.
                loadingView.setProgressByOffset(currentPos);
            }else if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                if (isUnderTouch && status == 2) {
                    onHeaderHidden(frame);
                    if (null != arrowView) {
                        arrowView.clearAnimation();
                    }
                }
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                if (isUnderTouch && status == 2) {
                    onHeaderShown(frame);
                    if (null != arrowView) {
                        arrowView.clearAnimation();
                    }
                }
            }
        }


    /**
     * Both hooks do nothing, so crossing the threshold only clears the arrow animation.
     */
    private void onHeaderShown(PtrFrameLayout frame) {
            }

    private void onHeaderHidden(PtrFrameLayout frame) {
            }
}
