/*
 * Hides the back bar with a 300 ms animation, unless the fragment reports isFinish.
 */
package com.cmcm.onews.fragment;

class HideBackRunnable implements Runnable {

	final NewsLiveBlogFragment fragment;

	HideBackRunnable(NewsLiveBlogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!fragment.isFinish()) {
			fragment.hideBack(300);
		}
	}
}
