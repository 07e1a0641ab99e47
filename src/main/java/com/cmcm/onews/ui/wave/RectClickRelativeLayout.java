package com.cmcm.onews.ui.wave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * clickable rect relative-layout<br/>
 * <br/>
 * Usage:<br/>
 * (in layout:)
 *     <com.cmcm.onews.ui.wave.RectClickRelativeLayout
 *         <br/>
 *         <child view...>
 *         <br/>
 *     </com.cmcm.onews.ui.wave.RectClickRelativeLayout>
 *<br/>
 * (in code:)
 * <br/>
 * findViewById(R.id.xxxxxyyyyzzzz)<br/>
 * .setOnClickListener(new OnClickListener(){<br/>
 * <br/>
 *     public void onClick(final View v) {<br/>
 *         // this will be called when click inside the rect.<br/>
 *     }<br/>
 * });<br/>
 *
 */
public class RectClickRelativeLayout extends RelativeLayout {
    public RectClickHelper clickHelper = null;
    protected boolean touchEnabled = true;

    private boolean skipDraw = false;

    public RectClickRelativeLayout(final Context context) {
        this(context, null);
    }

    public RectClickRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default. The helper's drawing relies on onDraw being called.
        setWillNotDraw(false);
        clickHelper = new RectClickHelper(this, false);
        clickHelper.init();
        // since we manually deal click event.
        super.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(final View v) {
                // NOTE: do nothing since clicks are passed on by the click helper
            }
        });
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are not forwarded. Note the helper takes height first, then width.
        if (h > 0 && w > 0 && clickHelper != null) {
            clickHelper.setSize(h, w);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees only events this layout consumed. With touchEnabled false it sees none.
        boolean result = super.onTouchEvent(event);
        if (touchEnabled) {
            if(result) {
                clickHelper.handleTouch(event);
            }
        }
        return result;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // Listeners go to the helper, not to View, so View keeps the no-op listener set in the
        // constructor.
        clickHelper.setClickListener(l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subclasses that call setSkipDraw(true) must draw the helper themselves.
        if (!skipDraw) {
            clickHelper.draw(canvas);
        }
    }

    public void setSkipDraw(boolean skip) {
        skipDraw = skip;
    }

    public void setRectMargins(final int top, final int left, final int rightCutPx,
            final int bottomCutPx) {
        // The last two values are cuts in pixels from the right and bottom edges.
        clickHelper.setMargins(top, left, rightCutPx, bottomCutPx);
    }
}
