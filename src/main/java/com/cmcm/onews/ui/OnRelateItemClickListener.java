/*
 * Callback for a tapped related-news row, given its position, view, card and view type.
 */
package com.cmcm.onews.ui;

import android.view.View;

public interface OnRelateItemClickListener {
	void onItemClick(int position, View view, Object item, int type);
}
