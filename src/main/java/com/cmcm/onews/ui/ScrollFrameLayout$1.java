package com.cmcm.onews.ui;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class ScrollFrameLayout$1 extends ViewDragHelper.Callback {
    final ScrollFrameLayout layout;

    ScrollFrameLayout$1(ScrollFrameLayout scrollframelayout) {
        super();
        layout = scrollframelayout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // Notifies the callback each time a child is captured while dragging is allowed.
        if (layout.canDrag() && layout.mCallback != null
                && layout.mCallback.isPlaying()) {
            layout.mCallback.show();
        }
        return layout.canDrag();
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        if (layout.canDrag() && layout.mCallback!= null) {
            layout.mCallback.setProgress(top);
        }
        // Only downward offsets are allowed, but setProgress gets the unclamped value: top -12
        // reports -12 and returns 0.
        return top < 0 ? 0 : top;
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        // A positive range lets the helper treat vertical movement as a drag.
        return child.getHeight();
    }
}
