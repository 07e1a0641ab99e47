/*
 * Shows or hides a view placed in an AbsListView, and shrinks the layout params of a gone view to
 * a full-width row 1 pixel high.
 */
package com.cmcm.onews.ui;

import android.view.View;
import android.widget.AbsListView;

public class VisibilityUtil {
    public VisibilityUtil() {
    }

    public void applyVisibility(View view, int visibility) {
        // A null view or an unchanged state returns early; invisible changes only the visibility,
        // and a visible view taller than 5 pixels keeps its current params.
        if ((view == null) || (view.getVisibility() == visibility)) {
            return;
        }
        view.setVisibility(visibility);
        if (visibility == View.GONE) {
            if (view.getHeight() != 1) {
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 1));
            }
        } else if ((visibility == View.VISIBLE) && (view.getHeight() <= 5)) {
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.requestLayout();
        }
    }
}
