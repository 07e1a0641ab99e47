/*
 * Control surface for a video player: play state, progress, full screen and showing the controls.
 */
package com.cmcm.onews.ui;

public interface VideoControl {
	public boolean isPlaying();
	public void setProgress(float progress);
	public void setFullScreen(boolean doFullScreen);
	public void show();
}
