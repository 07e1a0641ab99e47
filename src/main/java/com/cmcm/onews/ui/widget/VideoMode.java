/*
 * An enum of two constants with a private no-argument constructor and no other state.
 */
package com.cmcm.onews.ui.widget;

public enum VideoMode {
	NORMAL_VIDEO, NO_WIFI_MODE;

	private VideoMode() {
	}

}
