/*
 * Reacts to news category changes by unlocking the activity's drawer on the first category and
 * locking it on every other category.
 */
package com.cmcm.onews.ui;

import com.cmcm.onews.fragment.NewsFragment;
import com.cmcm.onews.fragment.OnCategoryChangeListener;

class CategoryChangeListener implements OnCategoryChangeListener {
    final NewsActivity activity;

    CategoryChangeListener(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCategoryChanged(int category) {
        if (NewsFragment.isFirstCategory(category)) {
            activity.unlockDrawer();
        } else {
            activity.lockDrawer();
        }
    }
}
