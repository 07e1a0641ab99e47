/*
 * A click on the view opens ConsoleActivity from the fragment's hosting activity, passing along
 * the fragment's hashCode as the second argument.
 */
package com.cmcm.onews.fragment;

import android.view.View;

import com.cmcm.onews.ui.debug.console.ConsoleActivity;

class NewsOnePageDetailFragment$1 implements View.OnClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$1(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ConsoleActivity.start(this.fragment.getActivity(), this.fragment.hashCode());
    }
}
