/*
 * Holds the position, size, scale, pivot and rotation of one element of a loading view in public
 * fields that the owning view reads and writes directly.
 */
package com.cmcm.onews.ui.widget;

public class LoadingViewPose {
    final NrLoadingView view;

    public float width;
    public float height;
    public float originX;
    public float originY;
    public float currentX;
    public float currentY;
    public float targetY;
    public float scale;
    public float pivotX;
    public float pivotY;
    public float angle;

    public LoadingViewPose(NrLoadingView nrLoadingView) {
        this.view = nrLoadingView;
    }

    /**
     * Mind the argument order: originX, targetY, originY. The current position is reset to the
     * origin, so each call puts the element back at its starting point.
     */
    public void setGeometry(float originX, float targetY, float originY, float width, float height, float scale) {
        this.originY = originY;
        this.originX = originX;
        this.currentY = originY;
        this.currentX = originX;
        this.targetY = targetY;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
