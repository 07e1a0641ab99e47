/*
 * Click listener that calls the fragment's clickOpenCms when the subscribe header reports a CMS
 * account, and clickOpenPublisher otherwise.
 */
package com.cmcm.onews.fragment;

import android.view.View;

class NewsOnePageDetailFragment$17 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$17(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.mNewsOnePageHeaderSubscribe.isCmsAccount()) {
            this.fragment.clickOpenCms();
        } else {
            this.fragment.clickOpenPublisher();
        }
    }
}
