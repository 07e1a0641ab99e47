package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.onews.sdk.R;

/**
 * The news lists' loading animation: three dots in a row. While loading, each dot runs a small loop
 * (LoadingArcAnimator) and bounces up, one after the other, and the round starts again 250 ms after
 * the last dot lands. setProgress instead places the dots for a pull that is under way
 * (LoadingSweepAnimator): at 0 they sit small at the top, at 1 in their row.
 *
 * Each dot is a LoadingViewPose: it is drawn at (originX, targetY); its radius is dotRadius times
 * its scale, grown or shrunk by how far originY lies from the middle of the view. The view loads on
 * its own while it is shown and has a size, and stops when it is hidden or detached; startLoading
 * and stopLoading do the same on request.
 */
public class NrLoadingView extends View {

    private static final int DOT_COUNT = 3;
    private static final int[] DOT_DELAYS = {0, 120, 240};

    /** Time of one loop of a dot, in ms. */
    int cycleDuration = 850;
    /** Time of one bounce of a dot, in ms. */
    int bounceDuration = 600;
    /** The side of the square the dots are drawn in. */
    float viewSize;
    float dotRadius;

    final LoadingViewPose[] dots = new LoadingViewPose[DOT_COUNT];
    /** The first dot, which leads the others. */
    LoadingViewPose leadDot;

    private final LoadingArcAnimator[] loops = new LoadingArcAnimator[DOT_COUNT];
    private LoadingSweepAnimator[] sweeps;

    volatile boolean running = false;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Starts the next round of loops. */
    final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                startLoop();
            }
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean wanted = true;

    public NrLoadingView(Context context) {
        this(context, null);
    }

    public NrLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NrLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.onews_loading_dot));
        for (int i = 0; i < DOT_COUNT; i++) {
            dots[i] = new LoadingViewPose(this);
            loops[i] = new LoadingArcAnimator(this);
        }
        leadDot = dots[0];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        viewSize = Math.min(w, h);
        dotRadius = viewSize / 10f;
        layoutDots(w, h);
        sweeps = new LoadingSweepAnimator[DOT_COUNT];
        for (int i = 0; i < DOT_COUNT; i++) {
            sweeps[i] = new LoadingSweepAnimator(this, dots[i]);
        }
        if (wanted && isShown()) {
            startLoading();
        }
    }

    /** The dots side by side in the middle; each loops over a width of its own radius. */
    private void layoutDots(int w, int h) {
        float centreX = w / 2f;
        float centreY = h / 2f;
        float loopWidth = dotRadius * 0.6f;
        float loopHeight = dotRadius * 0.5f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float x = centreX + (i - 1) * dotRadius * 3f;
            // rests at (x, centreY); its loop runs from x - loopWidth to x + loopWidth
            dots[i].setGeometry(x - loopWidth, centreY, viewSize / 2f, loopWidth, loopHeight, 1f);
            dots[i].currentY = centreY;
            dots[i].originX = x;
            dots[i].setPivot(x, centreY - dotRadius * 2f);
        }
    }

    public boolean isLoading() {
        return running;
    }

    /** Starts the loops (again, from the first dot). */
    public void startLoading() {
        wanted = true;
        if (viewSize <= 0) {
            // starts once the view has its size
            return;
        }
        startLoop();
    }

    /** Stops the loops and puts the dots back in their row. */
    public void stopLoading() {
        wanted = false;
        stopLoop();
        if (viewSize > 0) {
            layoutDots(getWidth(), getHeight());
            invalidate();
        }
    }

    final void startLoop() {
        stopLoop();
        running = true;
        for (int i = 0; i < DOT_COUNT; i++) {
            loops[i].start(dots[i], DOT_DELAYS[i]);
        }
    }

    private void stopLoop() {
        running = false;
        handler.removeCallbacks(restartRunnable);
        for (LoadingArcAnimator loop : loops) {
            loop.cancelAnimations();
        }
    }

    /**
     * Places the dots for a pull: 0 is the start of the pull, 1 the distance that refreshes. Stops
     * the loops; ignored before the view has its size.
     */
    public void setProgress(float progress) {
        if (sweeps == null) {
            return;
        }
        if (running) {
            stopLoop();
        }
        float p = Math.max(0f, Math.min(1f, progress));
        for (int i = 0; i < DOT_COUNT; i++) {
            // each dot follows the one before it
            sweeps[i].setProgress(Math.max(0f, Math.min(1f, p * 1.4f - i * 0.2f)));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isShown()) {
            if (wanted && !running) {
                startLoading();
            }
        } else if (running) {
            stopLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewSize <= 0) {
            return;
        }
        for (LoadingViewPose dot : dots) {
            float radius = dotRadius * dot.scale + (dot.originY - viewSize / 2f) * 0.5f;
            if (radius > 0) {
                canvas.drawCircle(dot.originX, dot.targetY, Math.min(radius, dotRadius * 1.5f), paint);
            }
        }
    }
}
