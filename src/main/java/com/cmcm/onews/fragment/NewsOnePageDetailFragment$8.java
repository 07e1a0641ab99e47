/*
 * Click listener that calls the fragment's openImgAltas with the string "0".
 */
package com.cmcm.onews.fragment;

import android.view.View;

class NewsOnePageDetailFragment$8 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$8(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openImgAltas("0");
    }
}
