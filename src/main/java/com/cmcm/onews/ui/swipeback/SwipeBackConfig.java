/*
 * Holds the tuning values that SwipeBackLayout reads: drag sensitivity, shadow color and alpha
 * range, fling velocity, release threshold, the enabled flag and the edge scale. Setters exist for
 * only some fields, so sensitivity, color and shadow alphas keep their defaults here.
 */
package com.cmcm.onews.ui.swipeback;

import android.graphics.Color;

public class SwipeBackConfig {
    /**
     * -1 marks a size not yet set, and hasSize is true only once both are set.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;

    private float dragSensitivity = 0.4f;
    private int shadowColor = Color.BLACK;
    private float shadowAlpha = 0.8f;
    /**
     * The shadow alpha at a slide offset of 0, when the content has moved fully off screen.
     */
    private float minShadowAlpha = 0.0f;
    private float flingVelocity = 5f;
    /**
     * A fraction of the layout width past which a slow release completes the swipe. At 1080 px
     * wide, 0.25 gives 270 px.
     */
    private float edgeFraction = 0.25f;
    /**
     * Off by default, so no drag can start until setSwipeEnabled(true) is called.
     */
    private boolean swipeEnabled = false;

    private float scale = 1.0f;

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    public float getMinShadowAlpha() {
        return minShadowAlpha;
    }

    public float getFlingVelocity() {
        return flingVelocity;
    }

    public float getEdgeFraction() {
        return edgeFraction;
    }

    public float getDragSensitivity() {
        return dragSensitivity;
    }

    public boolean hasSize() {
        return viewWidth != -1 && viewHeight != -1;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setFlingVelocity(float flingVelocity) {
        this.flingVelocity = flingVelocity;
    }

    public void setEdgeFraction(float edgeFraction) {
        this.edgeFraction = edgeFraction;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * The layout uses this to size its touch zone, x < scale * width. At scale 1.0 the whole width
     * counts as the edge.
     */
    public float applyScale(float real) {
        return scale * real;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
