/*
 * A FrameLayout that registers as a pull-to-refresh UI handler but does nothing in any of its
 * callbacks: reset, prepare, begin, complete and position changes all return at once, so it only
 * lays out whatever children it holds.
 */
package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FlipLoadingLayout extends FrameLayout implements PtrUIHandler {

    /**
     * No context-only constructor is declared, so code that creates this view passes an
     * AttributeSet, which may be null.
     */
    public FlipLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

}
