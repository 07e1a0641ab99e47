/*
 * Forwards the recycler view's refresh trigger to the pull-to-refresh view through notifyRefresh.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.ui.widget.RefreshListener;

class RefreshTriggerListener implements RefreshListener {

	final NewsLiveBlogFragment fragment;

	RefreshTriggerListener(NewsLiveBlogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.mCmPullToFreshView.notifyRefresh();
	}
}
