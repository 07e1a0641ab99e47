package com.cmcm.onews.ui.atlas.scroll;

import android.content.Context;
import android.os.Build;

/**
 * The fling animation of a zoomed atlas picture. The wrappers beside it run it on the scroller
 * the platform offers: plain Scroller below API 9, OverScroller from 9, and from 14 the
 * OverScroller without the extra first step.
 */
public abstract class FlingScroller {

    /** The scroller for this platform level. */
    public static FlingScroller getScroller(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            return new ScrollerWrapper(context);
        } else if (Build.VERSION.SDK_INT < 14) {
            return new OverScrollerWrapper(context);
        }
        return new ScrollerApi14(context);
    }

    /** Advances the animation; false once it has ended. */
    public abstract boolean computeScroll();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
