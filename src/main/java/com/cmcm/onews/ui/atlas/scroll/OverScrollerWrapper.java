/*
 * Adapts android.widget.OverScroller to the FlingScroller contract so callers can drive a fling
 * through one interface. Each method delegates to the single scroller built in the constructor: a
 * fling is started, then computeScroll is called each frame and getCurrX/getCurrY are read while
 * it returns true.
 */
package com.cmcm.onews.ui.atlas.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerWrapper extends FlingScroller {

	/**
	 * 为true时，computeScroll会先额外调用一次computeScrollOffset
	 */
	private boolean needsReset = false;
	protected final OverScroller scroller;

	public OverScrollerWrapper(Context context) {
		scroller = new OverScroller(context);
	}

	@Override
	public boolean computeScroll() {
		// The flag is cleared after the extra advance, so the doubled step happens once each time
		// it is set.
		if (needsReset) {
			scroller.computeScrollOffset();
			needsReset = false;
		}
		return scroller.computeScrollOffset();
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}

}
