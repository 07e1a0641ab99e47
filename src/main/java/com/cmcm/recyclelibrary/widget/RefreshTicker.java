/*
 * Runnable that updates the header's last-update view and reposts itself every second while
 * running; stop clears the flag and removes pending posts.
 */
package com.cmcm.recyclelibrary.widget;

class RefreshTicker implements Runnable {
	RefreshHeader header;
	private boolean running;

	final void stop() {
		running = false;
		this.header.removeCallbacks(this);
	}

	@Override
	public void run() {
		this.header.updateLastUpdateView();
		if (running) {
			this.header.postDelayed(this, 1000L);
		}
	}
}
