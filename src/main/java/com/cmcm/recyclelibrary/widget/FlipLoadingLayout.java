package com.cmcm.recyclelibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Every callback is empty, so this layout reacts to no PtrFrameLayout event and only hosts its
 * child views.
 */
public class FlipLoadingLayout extends FrameLayout implements in.srain.cube.views.ptr.e {

    public FlipLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void a(PtrFrameLayout frame) {
    }

    @Override
    public void b(PtrFrameLayout frame) {
    }

    @Override
    public void c(PtrFrameLayout frame) {
    }

    @Override
    public void a(String msg, PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void a(PtrFrameLayout frame, boolean isUnderTouch, byte status, in.srain.cube.views.ptr.a.a ptrIndicator) {

    }

}
