/*
 * Lets callers select a page by position, with or without animation, and request a refresh.
 */
package com.cmcm.onews.ui;

public interface PageController {

	void selectPageWithAnimation(int position, boolean animate);

	void selectPage(int position);

	void refresh();
}
