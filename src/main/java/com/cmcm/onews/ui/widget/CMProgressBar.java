/*
 * Draws a horizontal bar from two drawables that are set from resources. Each setter loads its
 * drawable and redraws the view, and a drawable that was never set is simply not drawn.
 * setProgress stores the done part, and onDraw turns it into the width given to the progress
 * drawable.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar drawn from two drawables: the background over the whole width and the
 * progress drawable over the done part (0 to 1 of the width).
 */
public class CMProgressBar extends View {

    private Drawable progressDrawable;
    private Drawable backgroundDrawable;
    private float progress;

    public CMProgressBar(Context context) {
        super(context);
    }

    public CMProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressRes(int resId) {
        progressDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setBackgroundRes(int resId) {
        backgroundDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** The done part, clamped to 0..1. */
    public void setProgress(float progress) {
        // Out-of-range values are pinned, so 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, width, height);
            backgroundDrawable.draw(canvas);
        }
        if (progressDrawable != null && progress > 0) {
            // The width is cut to whole pixels: on a bar 300 pixels wide, progress 0.25 gives the
            // progress drawable bounds 0 to 75.
            progressDrawable.setBounds(0, 0, (int) (width * progress), height);
            progressDrawable.draw(canvas);
        }
    }
}
