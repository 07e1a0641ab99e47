package com.cmcm.onews.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stack effect of the lock-screen pager: the page leaving to the left slides away as usual, while
 * the next page waits underneath, shrunk and faded, and grows into place. Meant for reverse
 * drawing order, so the current page is drawn over the next one.
 */
public class LockPageTransformer implements ViewPager.PageTransformer {
    static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();
        if (position < -1 || position > 1) {
            // off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // the current page, or the one leaving to the left
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // the next page: held in place under the current one
            page.setAlpha(1f - position);
            page.setTranslationX(width * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
