/*
 * Runs the fragment's refresh on click, which reloads unless a pull-down load is running.
 */
package com.cmcm.onews.fragment;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final NewsLiveBlogFragment fragment;

	RefreshClickListener(NewsLiveBlogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.refresh();
	}

}
