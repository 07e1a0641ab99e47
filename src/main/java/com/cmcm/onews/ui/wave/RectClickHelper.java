/*
 * Turns a host view's touch events into clicks and a fading circle drawn over the host. The host
 * must call init before the wave can animate, keep the rect current through setSize and
 * setMargins, pass each touch to handleTouch and call draw from its own drawing. handleTouch sets
 * the pressed state and the wave's centre, and the animator's updates redraw the host. draw reads
 * pressed, the centre and the animated fraction to paint the fill and the circle. The click itself
 * is posted to the main looper.
 */
package com.cmcm.onews.ui.wave;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Click handling and touch wave of a RectClickRelativeLayout. Only a tap that goes down and up
 * inside the rect (the view less its margins) is a click; the wave grows from the touch point
 * and is clipped to that rect.
 */
public class RectClickHelper {

    private static final long WAVE_DURATION = 300L;
    /**
     * The full alpha of the circle (64 of 255); the pressed fill uses half of it.
     */
    private static final int WAVE_ALPHA = 0x40;

    private final View host;
    /** Whether the whole rect is tinted while the finger is down, besides the wave. */
    private final boolean fillWhilePressed;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The touch area in the host's coordinates, rebuilt by updateRect whenever a size or a margin
     * changes.
     */
    private final RectF rect = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int width;
    private int height;
    private int marginTop;
    private int marginLeft;
    private int cutRight;
    private int cutBottom;
    private int startColor = Color.BLACK;
    private int endColor = Color.BLACK;

    private View.OnClickListener clickListener;
    private ValueAnimator waveAnimator;
    private float waveX;
    private float waveY;
    /**
     * The animator's latest value, from 0 to 1, which sets both the circle's radius and its colour
     * blend.
     */
    private float waveFraction;
    private boolean pressed;

    public RectClickHelper(View host, boolean fillWhilePressed) {
        this.host = host;
        this.fillWhilePressed = fillWhilePressed;
    }

    public void init() {
        wavePaint.setStyle(Paint.Style.FILL);
        // Without this animator the circle does not grow; while the finger is down, draw then
        // shows it at full size.
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(WAVE_DURATION);
        waveAnimator.setInterpolator(new DecelerateInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveFraction = (Float) animation.getAnimatedValue();
                host.invalidate();
            }
        });
    }

    /** The wave's colour at its start and at its end (RGB; the helper sets the alpha). */
    public void setOffset(int start, int end) {
        startColor = start;
        endColor = end;
    }

    public void setMargins(int top, int left, int rightCut, int bottomCut) {
        marginTop = top;
        marginLeft = left;
        cutRight = rightCut;
        cutBottom = bottomCut;
        updateRect();
    }

    public void setSize(int height, int width) {
        this.height = height;
        this.width = width;
        updateRect();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    private void updateRect() {
        // Math.max keeps the right and bottom edges from passing the left and top ones. With width
        // 200, height 100, margins 10 and 10 and cuts 20 and 10, the rect is (10, 10, 180, 90). If
        // the cut is wider than the view, the rect is empty and no touch lands in it.
        rect.set(marginLeft, marginTop, Math.max(marginLeft, width - cutRight),
                Math.max(marginTop, height - cutBottom));
    }

    public boolean isInRect(float x, float y) {
        return rect.contains(x, y);
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = isInRect(event.getX(), event.getY());
                if (pressed) {
                    waveX = event.getX();
                    waveY = event.getY();
                    if (waveAnimator != null) {
                        // Cancelling first restarts the wave from 0 when a new touch comes in
                        // while the last wave still runs.
                        waveAnimator.cancel();
                        waveAnimator.start();
                    }
                    host.invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger leaves the rect, the touch can no longer become a click, even if
                // it comes back inside before going up.
                if (pressed && !isInRect(event.getX(), event.getY())) {
                    pressed = false;
                    host.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed && isInRect(event.getX(), event.getY())) {
                    performClick();
                }
                pressed = false;
                host.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                host.invalidate();
                break;
            default:
                break;
        }
    }

    /** Hands the click to the listener once the current touch has been drawn. */
    void performClick() {
        if (clickListener == null) {
            return;
        }
        // Posting runs the click on a later main-loop turn, after this touch has been handled and
        // redrawn. The listener is read again then, because it may have changed in the meantime.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (clickListener != null) {
                    clickListener.onClick(host);
                }
            }
        });
    }

    public void draw(Canvas canvas) {
        boolean waving = waveAnimator != null && waveAnimator.isRunning();
        if (!waving && !pressed) {
            return;
        }
        canvas.save();
        // The save and restore pair limits this clip to the wave's own drawing.
        canvas.clipRect(rect);
        if (fillWhilePressed && pressed) {
            wavePaint.setColor(withAlpha(startColor, WAVE_ALPHA / 2));
            canvas.drawRect(rect, wavePaint);
        }
        if (waving || pressed) {
            // The radius reaches the rect's farthest corner. For a touch at (50, 40) in (10, 10,
            // 180, 90), that is hypot(130, 50), about 139, so at fraction 1 the circle covers the
            // whole rect.
            float maxRadius = (float) Math.hypot(Math.max(waveX - rect.left, rect.right - waveX),
                    Math.max(waveY - rect.top, rect.bottom - waveY));
            float fraction = waving ? waveFraction : 1f;
            wavePaint.setColor(withAlpha(blend(startColor, endColor, fraction),
                    (int) (WAVE_ALPHA * (pressed ? 1f : 1f - fraction))));
            canvas.drawCircle(waveX, waveY, maxRadius * fraction, wavePaint);
        }
        canvas.restore();
    }

    private static int withAlpha(int rgb, int alpha) {
        // Clamps the alpha to 0..255 and keeps only the colour's RGB bits.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel moves in a straight line. A red of 0 going to 200 is 50 at fraction 0.25.
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }
}
