/*
 * Web fragment callback that has the fragment run configWebFragment after the base onCreated work.
 * Because super runs first, base setup comes before configuration.
 */
package com.cmcm.onews.fragment;

import android.content.Context;

import com.cmcm.onews.ui.DetailWebFragmentCallback;

class NewsOnePageDetailFragment$5 extends DetailWebFragmentCallback {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$5(NewsOnePageDetailFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onCreated() {
        super.onCreated();
        this.fragment.configWebFragment();
    }
}
