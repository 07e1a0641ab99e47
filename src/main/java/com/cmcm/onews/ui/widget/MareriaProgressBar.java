/*
 * Draws a spinning arc that is driven by one ValueAnimator. start() creates the animator on its
 * first call and reuses it after that. Each animation frame stores a fraction from 0 to 1 and
 * invalidates the view, and onDraw turns that fraction into the arc's start angle and sweep.
 * stop() and detaching from the window both cancel the animator, so isRunning() turns false and
 * onDraw draws nothing.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Circular spinner in the material style: an arc that turns and grows and shrinks while it
 * runs. start() and stop() switch it on and off; a stopped spinner draws nothing.
 */
public class MareriaProgressBar extends View {

    private static final long TURN_DURATION = 1333L;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 280f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float fraction;

    public MareriaProgressBar(Context context) {
        this(context, null);
    }

    public MareriaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFD4101E);
        // The stroke width is 3 dp, scaled to pixels by the display density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Starts turning; a running spinner keeps its place. */
    public void start() {
        // The animator is built only once; later calls reuse it, so only one update listener is
        // ever attached.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(TURN_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Only an animator that is not yet started is started, so calling start() again while it
        // runs does not reset the turn.
        if (!animator.isStarted()) {
            animator.start();
        }
        setVisibility(VISIBLE);
    }

    /** Stops turning and hides the arc. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // Resetting the fraction means the next start draws from the top position rather than from
        // where the arc stopped.
        fraction = 0f;
        setVisibility(INVISIBLE);
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After stop() or a detach, the cancelled animator is not running, so nothing is drawn
        // even if the view is still visible.
        if (!isRunning()) {
            return;
        }
        // Insetting by half the stroke width keeps the whole stroke inside the padded area.
        float inset = paint.getStrokeWidth() / 2f;
        // The arc fills a square on the shorter padded side and is centred on the longer side. For
        // example, a 100×60 view with no padding gives size 60, left 20 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // The arc grows during the first half of a turn and shrinks during the second.
        float grow = fraction < 0.5f ? fraction * 2f : (1f - fraction) * 2f;
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow;
        // The arc turns twice per cycle, and the -90 starts it at the top. At fraction 0.25, grow
        // is 0.5, so the sweep is 20 + 260 × 0.5 = 150 and the start angle is 180 - 90 = 90.
        float startAngle = fraction * 360f * 2f - 90f;
        canvas.drawArc(bounds, startAngle, sweep, false, paint);
    }
}
