/*
 * Feed card root layout that keeps its parent's rectangle-click handling. It draws the click
 * helper after its children rather than in onDraw. It also releases an attached WaveRenderer when
 * the view leaves the window.
 */
package com.cmcm.onews.ui.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cmcm.onews.sdk.SdkLog;

public class NewsItemRootLayout extends RectClickRelativeLayout {

    private WaveRenderer renderer;
    private boolean drawEnabled = true;

    public NewsItemRootLayout(final Context context) {
        super(context);
        init();
    }

    public NewsItemRootLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOffset(final int start, final int end) {
        // The parent constructor has created clickHelper before init runs; the check only guards
        // against it being null.
        if (clickHelper == null) {
            return;
        }
        clickHelper.setOffset(start, end);
    }

    @Override
    public void setRectMargins(final int top, final int left, final int right, final int bottom) {
        if (clickHelper == null) {
            return;
        }
        clickHelper.setMargins(top, left, right, bottom);
    }

    private void init() {
        // Turns off the parent's onDraw pass, so the helper is drawn once, in dispatchDraw, above
        // the children.
        setOffset(0x050505, 0x050505);
        setRectMargins(18, 0, 4, 5);
        setSkipDraw(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Exceptions while drawing are caught and logged rather than thrown out of the draw pass.
        try {
            super.dispatchDraw(canvas);
            if (clickHelper != null && drawEnabled) {
                clickHelper.draw(canvas);
            }
        } catch (Exception e){
            e.printStackTrace();
            if (SdkLog.enabled) {
                SdkLog.log("error", "超级坑啊，View看不到这里崩溃了");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the renderer set by VideoPlayController and drops the reference, so it is
        // released only once.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    public void setRenderer(WaveRenderer renderer) {
        this.renderer = renderer;
    }
}
