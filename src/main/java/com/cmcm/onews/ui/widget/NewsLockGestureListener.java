package com.cmcm.onews.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cmcm.onews.report.LockActionReport;
import com.cmcm.onews.util.DimenUtil;

/**
 * Edge taps page through items via the callback. Middle taps open the news only in item mode (1).
 */
class NewsLockGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final NewsLockItemView itemView;

    NewsLockGestureListener(NewsLockItemView itemView)
    {
        this.itemView = itemView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // taps near the left or right edge page between items, taps in the middle open the news
        int edgeWidth = DimenUtil.dp2px(51);
        // Compares the view-relative x of the touch with this view's width. The edge strip is 51 dp on
        // each side.
        if (e.getX() < edgeWidth)
        {
            if (itemView.actionCallback != null)
            {
                itemView.actionCallback.onPreviousTapped();
                return true;
            }
        } else if (e.getX() > itemView.getWidth() - edgeWidth)
        {
            if (itemView.actionCallback != null)
            {
                itemView.actionCallback.onNextTapped();
                return true;
            }
        } else if (itemView.itemData.getDisplayMode() == 1)
        {
            // An edge tap with no callback falls through, returns false and does not open the
            // news.
            int source = itemView.actionCallback != null ? itemView.actionCallback.getReportPosition() : 67;
            (new LockActionReport()).setAction(3).setSource(source).report();
            itemView.onItemClicked();
        }
        return false;
    }
}
