package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * Shows one of its children at a time (list, loading, empty and error states of a screen, or the
 * two faces of a card). Asking for the child already shown changes nothing, so repeated state
 * updates neither restart animations nor lay the view out again.
 */
public class CmViewAnimator extends ViewAnimator {

    public CmViewAnimator(Context context) {
        super(context);
    }

    public CmViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        if (whichChild == getDisplayedChild() && getCurrentView() != null
                && getCurrentView().getVisibility() == VISIBLE) {
            return;
        }
        super.setDisplayedChild(whichChild);
    }
}
