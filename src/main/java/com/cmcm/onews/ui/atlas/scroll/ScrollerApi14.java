/*
 * Same OverScroller-backed fling, but computeScroll advances once per call and ignores the reset
 * flag.
 */
package com.cmcm.onews.ui.atlas.scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class ScrollerApi14 extends OverScrollerWrapper {

	public ScrollerApi14(Context context) {
		super(context);
	}

	@Override
	public boolean computeScroll() {
		return scroller.computeScrollOffset();
	}

}
