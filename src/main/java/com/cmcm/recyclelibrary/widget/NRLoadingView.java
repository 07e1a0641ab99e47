/*
 * Custom view that draws three filled grey circles, each placed and sized from its LoadingState.
 * On the first non-zero size, onSizeChanged sets a unit of width/40, places the dots and either
 * starts the looping animation (static mode, when visible) or creates animators driven by pull
 * progress. In static mode the loop starts on becoming visible and stops when hidden or detached.
 * dot1 and dot3 use PullAnimator and dot2 uses NRLoadingAnimator, whose end reposts
 * restartRunnable while running is true.
 */
package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.recyclelibrary.R;

public class NRLoadingView extends View {
    LoadingState dot1 = new LoadingState(this);
    LoadingState dot2 = new LoadingState(this);
    LoadingState dot3 = new LoadingState(this);
    private LoadingAnimator firstDotAnimator;
    private LoadingAnimator secondDotAnimator;
    private LoadingAnimator thirdDotAnimator;
    private NRLoadingAnimator dotAnimator;
    private PullAnimator firstLoop;
    private PullAnimator thirdLoop;
    /**
     * Both values are in milliseconds and are read by NRLoadingAnimator for position and progress
     * timing.
     */
    int duration = 750;
    int cycleDuration = 850;
    /**
     * Set once from the first measured width; e.g. a width of 400 gives 10.
     */
    float unit = 0;
    float height;
    private float width;
    Handler handler = new Handler();
    private boolean staticMode = true; // 控制启动时不启动动画，在visibility为可见的时候开启动画
    Paint paint;
    /**
     * Pull distance in pixels that adds one whole unit of progress, set in the constructor.
     */
    private int scrollUnit = 0;
    /**
     * NRLoadingAnimator reads this and schedules a restart only while it is true.
     */
    boolean running = false;

    public NRLoadingView(Context context) {
        this(context, null);
    }

   @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first non-zero size is handled; later resizes neither move the dots nor restart
        // anything.
        if (width == 0 && w > 0) {
            width = w;
            height = h;
            unit = width / 40;
            layoutDots();
            invalidate();
            if (staticMode) {
                if (getVisibility() == View.VISIBLE) {
                    startLoop();
                }
            } else {
                startAnimation();
            }
        }
    }

    public void setProgressByOffset(int offset) {
        // e.g. density 3 gives scrollUnit 200, so an offset of 100 gives 0.5 - 0.25 = 0.25.
        setProgress((offset * 1.0f / scrollUnit) - 0.25f);
    }

    public void setProgress(float progress) {
        if (!staticMode) {
            // Does nothing until startAnimation has created the animators, and nothing in static
            // mode.
            if (firstDotAnimator != null) {
                // Each dot's progress is clamped to [0,1] and lags by 0.2; e.g. 0.5 gives 0.5, 0.3
                // and 0.1.
                firstDotAnimator.setProgress(Math.min(Math.max(progress, 0), 1));
                secondDotAnimator.setProgress(Math.min(Math.max(progress - 0.2f, 0), 1));
                thirdDotAnimator.setProgress(Math.min(Math.max(progress - 0.4f, 0), 1));
            }
        }
    }

    public void startAnimation() {
        if (firstDotAnimator == null) {
            firstDotAnimator = new LoadingAnimator(this, dot1);
            secondDotAnimator = new LoadingAnimator(this, dot2);
            thirdDotAnimator = new LoadingAnimator(this, dot3);
        }
        setProgress(0);
    }

    private void layoutDots() {
        // Dots sit 3 units left of centre, at centre and 3 units right, all at half the height.
        dot1.setValues(width / 2 - unit * 3, height / 2, unit, unit * 3, -4 * unit, unit * 3);
        dot1.setOrigin(width / 2 + unit * 3, unit * 2.5f);

        dot2.setValues(width / 2, height / 2, unit, unit / 2 * 3, -3 * unit, unit / 2 * 3);
        dot2.setOrigin(width / 2 + unit * 3, unit * 2.2f);

        dot3.setValues(width / 2 + unit * 3, height / 2, unit, -3 * unit, unit * 4.5f, unit * 3);
        dot3.setOrigin(width / 2 - unit * 3, unit * 2.5f);
        dot3.setRotation(width / 2 - unit * 3);
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own visibility change, not to changes passed down from its
        // parents.
        if (changedView == this) {
            if (visibility == VISIBLE) {
                if (staticMode) {
                    startLoop();
                }
            } else {
                stopLoop();
            }
        }
    }

    public void stopLoop() {
        running = false;
        // The three loop objects are created together in startLoop, so checking one of them covers
        // all three.
        if (firstLoop != null) {
            firstLoop.stop();
            dotAnimator.cancel();
            thirdLoop.stop();
            handler.removeCallbacks(restartRunnable);
        }
    }

    Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            startLoop();
        }
    };

    public void startLoop() {
        if (firstLoop == null) {
            firstLoop = new PullAnimator(this);
            dotAnimator = new NRLoadingAnimator(this);
            thirdLoop = new PullAnimator(this);
        }
        // Stopping first makes repeated calls restart the loop instead of stacking animations, and
        // running must be set after it because stopLoop clears it.
        stopLoop();
        running = true;
        // The 35, 70 and 105 ms delays stagger the three dots.
        firstLoop.start(dot1, 35);
        dotAnimator.start(dot2, 70);
        thirdLoop.start(dot3, 105);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDot(canvas, dot1);
        drawDot(canvas, dot2);
        drawDot(canvas, dot3);
    }

    private void drawDot(Canvas canvas, LoadingState dot) {
        if (dot != null) {
            canvas.drawCircle(dot.x, dot.y, dot.progress, paint);
        }
    }

    public NRLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.a);
            // With XML attributes the default is false, while a view built in code with no
            // attributes keeps true.
            staticMode = a.getBoolean(R.styleable.a_staticMode, false);
            a.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffbcbcbc);
        paint.setStyle(Paint.Style.FILL);
        // 200/3 dp turned into pixels.
        scrollUnit = (int) (context.getResources().getDisplayMetrics().density * 200 / 3f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so no pending restart runs after detaching.
        stopLoop();
    }
}
