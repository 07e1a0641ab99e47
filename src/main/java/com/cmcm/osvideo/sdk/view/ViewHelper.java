package com.cmcm.osvideo.sdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The host's overlay box (its bar over the video lists): shown on the top-level lists, hidden
 * while a detail page or a pushed list is on screen. A null box is allowed and then ignored.
 */
public class ViewHelper {

    private static final long FADE_MILLIS = 200L;

    private final ViewGroup overlay;

    public ViewHelper(ViewGroup overlay) {
        this.overlay = overlay;
    }

    /** At once, without animation. */
    public void setVisible(boolean visible) {
        if (overlay == null) {
            return;
        }
        overlay.animate().cancel();
        overlay.setAlpha(1f);
        overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show(boolean visible) {
        show(visible, true);
    }

    /** Fades the box in or out when animate is set. */
    public void show(final boolean visible, boolean animate) {
        if (overlay == null) {
            return;
        }
        boolean shown = overlay.getVisibility() == View.VISIBLE;
        if (!animate || shown == visible) {
            setVisible(visible);
            return;
        }
        overlay.animate().cancel();
        if (visible) {
            overlay.setAlpha(0f);
            overlay.setVisibility(View.VISIBLE);
            overlay.animate().alpha(1f).setDuration(FADE_MILLIS).setListener(null).start();
        } else {
            overlay.animate().alpha(0f).setDuration(FADE_MILLIS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    overlay.setVisibility(View.GONE);
                    overlay.setAlpha(1f);
                }
            }).start();
        }
    }

    /** Shown for top-level lists, hidden for pushed ones. */
    public void setOverlayState(boolean visible, boolean animate) {
        show(visible, animate);
    }

    /** Opening a detail page from the small player hides the box (visible false). */
    public void animateFromDetail(boolean visible) {
        show(visible, true);
    }

}
