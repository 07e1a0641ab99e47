/*
 * A Scroller that ignores any requested duration. Both startScroll overloads pass the fixed 200 ms
 * field to the base class, so every scroll started through it takes the same time, even when the
 * caller supplies its own duration.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    private int duration = 200;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }


    @Override
    public void startScroll(final int startX, final int startY,
                            final int dx, final int dy, final int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(final int startX, final int startY,
                            final int dx, final int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
