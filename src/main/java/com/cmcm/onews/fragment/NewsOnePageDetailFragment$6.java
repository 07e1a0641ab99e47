/*
 * Click listener for the insta button. It reports detail action 15, runs the fragment's insta
 * click handling, then saves and reports the current insta checkbox value.
 */
package com.cmcm.onews.fragment;

import android.view.View;

class NewsOnePageDetailFragment$6 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$6(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        this.fragment.reportDetailAction(15);
        this.fragment.instaBtnClicked();
        this.fragment.saveAndReportCheckbox(this.fragment.instaViewCheckBox);
    }
}
