package com.cmcm.onews.fragment;

import android.view.View;

class NewsOnePageDetailFragment$15 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$15(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The source type is set before the panel opens, so the panel works with this source.
        if (this.fragment.mActivity != null) {
            this.fragment.mActivity.setSourceType(3);
            this.fragment.mActivity.reportActionType(6);
            this.fragment.mActivity.toggleCommentPanel();
        }
    }
}
