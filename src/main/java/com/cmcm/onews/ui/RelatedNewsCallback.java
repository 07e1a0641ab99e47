/*
 * Host hooks for whether dates are shown and for a notice of each bound item.
 */
package com.cmcm.onews.ui;

import com.cmcm.onews.model.NewsItem;

public interface RelatedNewsCallback {
	public boolean isShowingDate();

	public void onItemBound(NewsItem item);
}
