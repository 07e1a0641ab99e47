package com.cmcm.onews.ui.widget;

import android.support.v4.view.PagerAdapter;

/**
 * Pager adapter whose pages are rebuilt from its data on every change: after
 * notifyPagerChanged the pager asks for each shown page again (the adapter reuses its views).
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /** Tells the pager that the pages changed; every shown page is built again. */
    public void notifyPagerChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
