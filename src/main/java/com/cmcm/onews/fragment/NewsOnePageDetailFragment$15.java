package com.cmcm.onews.fragment;

import android.view.View;

class NewsOnePageDetailFragment$15 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$15(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // setFrom and setType must come before launch so the launch uses these values.
        if (this.fragment.mActivity != null) {
            this.fragment.mActivity.setFrom(3);
            this.fragment.mActivity.setType(6);
            this.fragment.mActivity.launch();
        }
    }
}
