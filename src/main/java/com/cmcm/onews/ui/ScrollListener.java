/*
 * Receives scroll offsets and start, stop and end events from an ObservableScrollView.
 */
package com.cmcm.onews.ui;

public interface ScrollListener {
	public void onScrolled(ObservableScrollView scrollView, int dx, int dy,
			int l, int oldT);

	public void onScrollStarted();

	public void onScrollStopped();
	public void onScrollEnded();
}
