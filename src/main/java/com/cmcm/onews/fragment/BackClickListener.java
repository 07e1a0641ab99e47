package com.cmcm.onews.fragment;

import android.view.View;

/**
 * Calls mListRecyclerView.a(0), then hides the back bar with no animation time.
 */
class BackClickListener implements View.OnClickListener {

	final NewsLiveBlogFragment fragment;

	BackClickListener(NewsLiveBlogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.mListRecyclerView.a(0);
		fragment.hideBack(0);
	}

}
