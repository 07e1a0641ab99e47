package com.cmcm.onews.ui;

import android.view.View;
import android.widget.AbsListView;

public class VisibilityUtil {
    public VisibilityUtil() {
    }

    /**
     * No-op for a null view or an unchanged visibility. GONE collapses to a 1px list row, and
     * VISIBLE restores wrap_content only when the height is 5px or less. INVISIBLE changes only
     * the visibility.
     */
    public void applyVisibility(View paramView, int paramInt) {
        if ((paramView == null) || (paramView.getVisibility() == paramInt)) {
            return;
        }
        paramView.setVisibility(paramInt);
        if (paramInt == View.GONE) {
            if (paramView.getHeight() != 1) {
                paramView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 1));
            }
        } else if ((paramInt == View.VISIBLE) && (paramView.getHeight() <= 5)) {
            paramView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            paramView.requestLayout();
        }
    }
}
