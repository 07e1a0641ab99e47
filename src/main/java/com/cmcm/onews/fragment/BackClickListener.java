package com.cmcm.onews.fragment;

import android.view.View;

/**
 * Scrolls the list back to its first item, then hides the back bar with no animation time.
 */
class BackClickListener implements View.OnClickListener {

	final NewsLiveBlogFragment fragment;

	BackClickListener(NewsLiveBlogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.mListRecyclerView.scrollToPosition(0);
		fragment.hideBack(0);
	}

}
