package com.cmcm.onews.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The lock-screen page that the slide bar (SlideFrameLayout) moves: while the bar is dragged the
 * page follows the finger to the right; released, it either slides out to the right and the
 * screen closes (unlocked), or goes back in place.
 */
public class SlideContainerView extends FrameLayout implements PageController {
    /** Page positions the slide bar reports. */
    public static final int PAGE_LOCKED = 0;
    public static final int PAGE_UNLOCKED = 1;
    static final long ANIMATION_MILLIS = 250;

    private ObjectAnimator animator;

    public SlideContainerView(Context context) {
        super(context);
    }

    public SlideContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new drag starts: a running slide stops where it is. */
    @Override
    public void refresh() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** The drag moved by offset pixels from where it began; only moves to the right show. */
    @Override
    public void selectPage(int offset) {
        setTranslationX(Math.max(0, offset));
    }

    /**
     * The drag ended on a page: PAGE_UNLOCKED slides the page out and closes the screen,
     * PAGE_LOCKED brings it back. With animate false the page jumps there.
     */
    @Override
    public void selectPageWithAnimation(int position, boolean animate) {
        refresh();
        final boolean unlock = position == PAGE_UNLOCKED;
        float target = unlock ? getWidth() : 0f;
        if (!animate) {
            setTranslationX(target);
            if (unlock) {
                onUnlocked();
            }
            return;
        }
        animator = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), target);
        animator.setDuration(ANIMATION_MILLIS);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (unlock && !cancelled) {
                    onUnlocked();
                }
            }
        });
        animator.start();
    }

    /** Closes the screen that holds the page. */
    protected void onUnlocked() {
        Context context = getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
