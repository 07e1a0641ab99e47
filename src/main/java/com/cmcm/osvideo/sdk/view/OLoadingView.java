/*
 * Draws a looping loading animation: a stroke runs around a rounded triangle outline, leaving a
 * gap one sixth of its length that travels along the path. Geometry is built from the view size
 * after the first layout, or lazily in onDraw. Each frame advances progress, eases it into an
 * offset, draws, and posts another invalidate while animating. Visibility and window attachment
 * start, stop and resume that loop.
 */
package com.cmcm.osvideo.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import com.cmcm.osvideo.sdk.util.DrawableUtil;

public class OLoadingView extends View {
    private boolean animating = false;
    private boolean resumeOnAttach = false;

    private int pathLength = 0;
    private int segmentLength = 0;
    private int strokeWidth = -1;
    private float offset = 0;
    private float progress = 0.0f;
    private Interpolator interpolator = new FastOutSlowInInterpolator();

    private float[] headPos = new float[2];
    private float[] tailPos = new float[2];

    private Path basePath = null;
    private Path segmentPath = null;

    private PathMeasure pathMeasure = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OLoadingView(Context context) {
        super(context);
    }

    public OLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DrawableUtil.removeGlobalLayoutListener(OLoadingView.this, this);
                initPath();
            }
        });
    }

    final void initPath() {
        // Stroke width is an eighth of the view width, and the corner radius is a quarter of that
        // by integer division: a view 80 px wide gives 10 and 2.
        strokeWidth = getWidth() / 8;

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFE0E0E0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(strokeWidth / 4));

        basePath = new Path();
        // Corners are inset by half the stroke so the round caps stay inside the view; the tip
        // sits at 78 percent of the width, at mid-height.
        basePath.moveTo(strokeWidth / 2, strokeWidth / 2);
        basePath.lineTo(getWidth() * 0.78f, getHeight() / 2);
        basePath.lineTo(strokeWidth / 2, getHeight()- strokeWidth / 2);
        basePath.lineTo(strokeWidth / 2, strokeWidth / 2);
        basePath.close();

        pathMeasure = new PathMeasure(basePath, true);
        pathLength = (int) pathMeasure.getLength();
        segmentLength = (int) (pathLength / 6.0f);

        segmentPath = new Path();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores an animation that onDetachedFromWindow paused, and restarts the draw loop.
        if (resumeOnAttach) {
            animating = true;
            resumeOnAttach = false;
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animating) {
            resumeOnAttach = animating;
            animating = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    public void start() {
        animating = true;
        postInvalidate();
    }

    public void stop() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pathMeasure == null) {
            initPath();
        }
        // Each frame adds 0.008, so one lap takes about 125 frames before progress passes 1 and
        // the offset restarts at 0.
        progress += 0.008f;
        offset = interpolator.getInterpolation(progress) * pathLength;
        if (progress > 1.0f) {
            progress = 0;
            offset = 0;
        }

        // Make sure offset is within [0, pathLength)
        offset = offset - (pathLength / 6)  + segmentLength / 2;
        if (offset < 0) {
            offset = pathLength + offset;
        }

        pathMeasure.getPosTan(offset, headPos, null);
        if ((offset - segmentLength) >= 0) {
            pathMeasure.getPosTan(offset - segmentLength, tailPos, null);
        }
        else {
            // The tail falls before the start of the path, so it wraps to the end: offset 20 with
            // segmentLength 50 gives 270 on a 300 path.
            float start = (pathLength + offset - segmentLength);
            pathMeasure.getPosTan(start, tailPos, null);
        }

        segmentPath.rewind();
        updateSegmentPath();

        canvas.drawPath(segmentPath, paint);

        // Only this repost keeps frames coming; stop just clears the flag, and the loop ends after
        // the current frame.
        if (animating) {
            postInvalidate();
        }
    }

    /**
     * Builds the visible stroke by hand, going forward from the head through each triangle corner
     * up to the tail, so the whole outline is drawn except the gap between tail and head. The
     * head's edge is chosen by position: x equal to half the stroke means the left side, y above
     * mid-height means the upper slope, and anything else the lower slope.
     */
    private void updateSegmentPath() {
        segmentPath.moveTo(headPos[0], headPos[1]);

        if (headPos[0] == (strokeWidth / 2)) {
            segmentPath.lineTo(strokeWidth / 2, strokeWidth / 2);
            segmentPath.lineTo(getWidth() * 0.78f, getHeight() / 2);

            // The bottom-left corner is added only when the tail is also on the left side, below
            // the head.
            if (tailPos[0] == (strokeWidth / 2)) {
                segmentPath.lineTo(strokeWidth / 2, getHeight() - strokeWidth / 2);
            }
            segmentPath.lineTo(tailPos[0], tailPos[1]);
        } else if (headPos[1] < getHeight() / 2) {
            segmentPath.lineTo(getWidth() * 0.78f, getHeight() / 2);
            segmentPath.lineTo(strokeWidth / 2, getHeight() - strokeWidth / 2);

            if (tailPos[0] != (strokeWidth / 2) && tailPos[1] < getHeight() / 2) {
                segmentPath.lineTo(strokeWidth / 2, strokeWidth / 2);
            }
            segmentPath.lineTo(tailPos[0], tailPos[1]);
        } else {
            segmentPath.lineTo(strokeWidth / 2, getHeight() - strokeWidth / 2);
            segmentPath.lineTo(strokeWidth / 2, strokeWidth/2);

            if (tailPos[1] > getHeight() / 2) {
                segmentPath.lineTo(getWidth() * 0.78f, getHeight() / 2);
            }

            segmentPath.lineTo(tailPos[0], tailPos[1]);
        }
    }
}
