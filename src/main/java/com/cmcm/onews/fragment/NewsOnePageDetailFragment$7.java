/*
 * Click listener that flips the fragment's instaViewCheckBox flag and then applies the new value
 * to the view through setInstaCheckBox.
 */
package com.cmcm.onews.fragment;

import android.view.View;

class NewsOnePageDetailFragment$7 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$7(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.instaViewCheckBox = !this.fragment.instaViewCheckBox;
        this.fragment.setInstaCheckBox(this.fragment.instaViewCheckBox);
    }
}
