/*
 * Reserves a gap below each list row and paints a grey bar of that height in it. getItemOffsets
 * and onDraw both ask hasDivider, so the reserved gap and the drawn bar stay in step.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin light-grey line under each row of a vertical list; below the last row only when asked.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private static final int COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint();
    private final int height;
    private final boolean dividerAfterLast;

    public DividerDecoration(Context context, boolean dividerAfterLast) {
        this.dividerAfterLast = dividerAfterLast;
        // Half a dp, but never under one pixel: at density 1.5 this is round(0.75) = 1, and at 3.0
        // it is round(1.5) = 2.
        this.height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(COLOR);
        paint.setStyle(Paint.Style.FILL);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // A row that is being removed or is not yet bound has no adapter position, so it gets no
        // gap.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items and no divider after the last row, rows 0 to 3 get a line and row 4 does
        // not.
        return dividerAfterLast || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Adding the translation keeps the line under a row while that row is animating.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
