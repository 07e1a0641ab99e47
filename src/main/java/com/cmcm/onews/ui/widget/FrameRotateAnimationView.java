package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.onews.sdk.R;

/**
 * A spinner that turns by frames: while started, RotateHandler redraws it every FRAME_TIME ms and
 * each drawing turns the arc by the time that passed (one turn per TURN_TIME). stop() leaves it
 * where it stands.
 */
public class FrameRotateAnimationView extends View {

    /** The message that asks RotateHandler for the next frame. */
    static final int MSG_FRAME = -889537735;
    static final long FRAME_TIME = 40;
    static final long TURN_TIME = 1000;

    volatile boolean running = false;
    private final RotateHandler handler = new RotateHandler(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long startTime;
    private float angle;

    public FrameRotateAnimationView(Context context) {
        this(context, null);
    }

    public FrameRotateAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(context.getResources().getColor(R.color.onews_loading_dot));
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 3);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis() - (long) (angle / 360f * TURN_TIME);
        handler.sendEmptyMessage(MSG_FRAME);
    }

    public void stop() {
        running = false;
        handler.removeMessages(MSG_FRAME);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            angle = ((SystemClock.uptimeMillis() - startTime) % TURN_TIME) * 360f / TURN_TIME;
        }
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (running) {
            handler.sendEmptyMessageDelayed(MSG_FRAME, FRAME_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
